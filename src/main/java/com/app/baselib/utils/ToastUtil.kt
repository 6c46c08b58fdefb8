/*
 * Shows toasts for strings through the application instance and keeps one shared toast, so a new
 * message cancels the one on screen.
 */
package com.app.baselib.utils

import android.text.TextUtils
import android.widget.Toast
import com.app.baselib.BaseApplication

var toast: Toast? = null


fun String.showToast() {
    this.showToast(Toast.LENGTH_SHORT)
}

fun String.showLongToast(msg: String) {
    showToast(Toast.LENGTH_LONG)
}

fun String.showToast(duration: Int) {
    // An empty string shows nothing and leaves the current toast alone.
    if (TextUtils.isEmpty(this)) {
        return
    }
    toast?.cancel()
    // Any exception from creating or showing the toast is swallowed.
    try {
        toast = Toast.makeText(BaseApplication.instance, this, duration)
        toast!!.show()
    } catch (_: Exception) {
    }
}
