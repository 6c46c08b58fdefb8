/*
 * Tells LoadSir which layout to inflate for the empty status view.
 */
package com.app.baselib.weight.statuslayout

import com.app.baselib.R
import com.kingja.loadsir.callback.Callback

class EmptyCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_error_empty
    }
}
