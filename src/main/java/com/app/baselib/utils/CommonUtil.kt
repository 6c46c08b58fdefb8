package com.app.baselib.utils

import android.os.SystemClock

object CommonUtil {

    // 0 means no press yet
    private var lastBackPressTime = 0L

    /**
     * True when this press comes within 2 s of the previous one, e.g. the second back press to
     * leave; every call becomes the new previous press.
     */
    fun checkDuplicateBackPress(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Example: presses at 5000 and 6999 ms give true; presses at 5000 and 7000 ms give false.
        val duplicate = lastBackPressTime != 0L && now - lastBackPressTime < 2000L
        lastBackPressTime = now
        return duplicate
    }
}
