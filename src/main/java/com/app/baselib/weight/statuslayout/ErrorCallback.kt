/*
 * Tells LoadSir which layout to inflate for the error status view.
 */
package com.app.baselib.weight.statuslayout

import com.app.baselib.R
import com.kingja.loadsir.callback.Callback

class ErrorCallback : Callback() {

    override fun onCreateView(): Int {
        return R.layout.layout_error_net
    }

}
