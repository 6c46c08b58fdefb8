/*
 * Receives the payment SDK's callback. onCreate and onNewIntent both hand the incoming intent to
 * the API handle, which then calls onResp. Only pay responses post a PayCallbackEvent carrying
 * errCode, and each response then closes this activity.
 */
package com.lanrolin.sheji.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lanrolin.app.model.PayCallbackEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付结果回调，结果以 PayCallbackEvent 发给确认订单页面
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent pointing at the newest callback intent.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Requests from the other app are ignored and leave the screen open.
     */
    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(PayCallbackEvent(resp.errCode))
        }
        // Runs for every response, pay or not.
        finish()
    }
}
