// Stand-in for LoadSir's Callback (com.kingja:loadsir, not on Maven Central): one status layout
// that a LoadService can show in place of its target view.
package com.kingja.loadsir.callback

import android.view.View

abstract class Callback {

    /** The layout shown for this status. */
    abstract fun onCreateView(): Int

    /** Called when the user taps a shown status layout. */
    interface OnReloadListener {
        fun onReload(v: View?)
    }
}
