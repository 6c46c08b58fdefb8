/*
 * Static helpers for reaching a WeChat mini-program. intentWXLitterApp only shows the AgesDialog
 * on the given activity and sends nothing to WeChat. startMiniApp builds and sends a
 * WXLaunchMiniProgram request. startMiniAppAfterConfirm puts that launch behind a confirmation
 * dialog.
 */
package com.lanrolin.app.common

import android.app.AlertDialog
import android.content.Context
import com.app.baselib.ext.value
import com.app.baselib.v.BaseActivity
import com.lanrolin.app.cache.AppStat
import com.lanrolin.app.ui.dialog.AgesDialog
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXHelper {

    companion object {
        fun intentWXLitterApp(context: BaseActivity?) {
            // A null activity means nothing is shown.
            context?.let {
                AgesDialog().show(it.supportFragmentManager, "ages")
            }
        }

        fun startMiniApp(context: Context) {
            val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
            // 替换appID：appid
            val req = WXLaunchMiniProgram.Req()
            // The path set below carries the current user's username as the mobile query parameter
            // along with a fixed host value.
            req.userName = "YOUR_MINI_PROGRAM_ID"
            // 填小程序原始id
            req.path = "/pages/friend/index?mobile=${AppStat.user?.username.value()}&host=sheji"
            //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
            req.miniprogramType = 0//可选打开 开发版，体验版和正式版
            // miniprogramType 0 is the SDK's release build. A new api is created on each call
            // rather than reused.
            api.sendReq(req)
        }

        fun startMiniAppAfterConfirm(context: Context) {
            // Confirm launches the mini-program. Cancel, or backing out since the dialog is
            // cancelable, closes it without launching.
            val builder = AlertDialog.Builder(context)
            builder.setMessage("您好，系统将跳转微信小程序咨询老师。")
                .setCancelable(true)
                .setPositiveButton("确认") { _, _ ->
                    startMiniApp(context)
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }.show()
        }

    }


}
