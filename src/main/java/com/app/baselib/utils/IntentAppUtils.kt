/*
 * Launches one installed package's own launch entry from the application context, and does nothing
 * when that package has no launch intent.
 */
package com.app.baselib.utils

import android.content.Intent
import com.app.baselib.BaseApplication

object IntentAppUtils {

    /**
     * 打开微信；未安装微信时什么也不做。
     */
    fun startWX() {
        val context = BaseApplication.instance
        val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm") ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
