package com.lanrolin.app.model

/**
 * 微信支付结果，errorCode 0 成功，-2 取消
 */
class PayCallbackEvent(val errorCode: Int)
