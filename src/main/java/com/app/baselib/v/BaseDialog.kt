package com.app.baselib.v

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import org.greenrobot.eventbus.EventBus

/**
 * Content comes from getLayoutId(); init() runs once the content view is set, so findViewById
 * works there. EventBus is registered while the dialog is showing.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window?.run {
            setGravity(getDialogGravity())
            // 0 keeps the default animation
            if (getDialogAnimStyle() != 0) setWindowAnimations(getDialogAnimStyle())
        }
        init(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (registerEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Unregistering is not guarded, so registerEventBus() must return the same value each time
        // to pair with onStart.
        if (registerEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    abstract fun init(savedInstanceState: Bundle?)

    abstract fun getLayoutId(): Int

    open fun getDialogGravity(): Int = Gravity.CENTER

    open fun getDialogAnimStyle(): Int = 0

    open fun registerEventBus(): Boolean = false
}
