/*
 * Sends a WeChat Pay request built from order fields supplied by the caller, through an IWXAPI
 * created once per instance with the application context. Each pay() call replaces req with a
 * fresh PayReq, registers the app id and then sends the request. A null nonce or time becomes an
 * empty string, while partner id, prepay id and sign pass through as given, nulls included.
 */
package com.lanrolin.app.common

import com.app.baselib.BaseApplication
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.Date
import java.util.Random

class PayHelper {
    private var req: PayReq? = null
    private var api: IWXAPI? = WXAPIFactory.createWXAPI(
        BaseApplication.instance,
        "YOUR_WECHAT_APP_ID",
        false
    )

    /**
     * 发起微信支付
     *
     * @param prepayid   预支付交易会话标识
     */
    fun pay(partnerid: String?, prepayid: String?, nonce: String?, time: String?, si: String?) {
        //初始化订单请求参数
        req = PayReq()
        req?.apply {
            appId = "YOUR_WECHAT_APP_ID"
            partnerId = partnerid
            prepayId = prepayid
            nonceStr = nonce ?: ""
            timeStamp = time ?: ""
            // Fixed package value that WeChat Pay uses for app payments. The sign must have been
            // computed over these same fields.
            packageValue = "Sign=WXPay"
            //签名
            sign = si
        }
        //注册App
        api?.registerApp("YOUR_WECHAT_APP_ID")
        //调用微信支付
        api?.sendReq(req)
    }

    private fun getRoundString(): String {
        val ran = Random()
        return ran.nextInt(10000).toString()
    }

    private fun getTimeStamp(): String {
        return (Date().time / 10).toString()
    }

    private fun sort(strings: ArrayList<String>) {
        strings.sort()
    }


}
