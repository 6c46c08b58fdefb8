package com.app.baselib.model

/**
 * 服务端统一返回格式，code 为 20000 时 data 才有效；失败时 systemMsg 说明原因。
 */
class BaseResponse<T>(
    val code: Int,
    val data: T,
    val msg: String?,
    val systemMsg: String?
)
