package com.app.baselib.weight.statuslayout

import com.app.baselib.R
import com.kingja.loadsir.callback.Callback

/**
 * Registered with LoadSir in App as the default, so a wrapped view starts in the loading layout.
 */
class LoadingCallback : Callback() {
    /**
     * Returns a layout id, which LoadSir inflates for the loading state.
     */
    override fun onCreateView(): Int {
        return R.layout.layout_loading
    }
}
