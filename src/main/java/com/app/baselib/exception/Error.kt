package com.app.baselib.exception

/**
 * key becomes AppException.errCode; value is the message shown when the throwable has none.
 */
enum class Error(val key: Int, val value: String) {
    /**
     * 1000 is the fallback for any throwable that no other entry matches.
     */
    UNKNOWN(1000, "请求失败，请稍后再试"),
    PARSE_ERROR(1001, "数据解析错误，请稍后再试"),
    NETWORK_ERROR(1002, "网络连接失败，请检查网络后重试"),
    HTTP_ERROR(1003, "网络请求错误，请稍后再试"),
    TIMEOUT_ERROR(1004, "网络连接超时，请稍后重试")
}
