/*
 * Exception that carries an error code and a message for the user, built from a server response,
 * from a plain message, or from an Error paired with a throwable. The third constructor reads an
 * HTTP error body as JSON and takes its message from it.
 */
package com.app.baselib.exception

import com.app.baselib.BaseApplication
import com.app.baselib.R
import com.app.baselib.ext.value
import com.app.baselib.model.BaseResponse
import com.app.baselib.utils.jsonToObject
import retrofit2.HttpException

class AppException:Exception {
    var errorMsg = ""
    var errCode = 0
    var response: BaseResponse<*>? = null
    var errorLog: String? = null
    constructor(errCode: Int,response: BaseResponse<*>): super("error") {
        this.errCode = errCode
        this.response = response
    }

    constructor(errCode: Int, error: String?, errorLog: String? = ""): super(error) {
        // A null error falls back to the default error string, which needs
        // BaseApplication.instance to be set already.
        errorMsg = error ?: BaseApplication.instance.getString(R.string.tips_error_default)
        this.errCode = errCode
        // errorLog is "" when the argument is omitted; only an explicit null copies errorMsg.
        this.errorLog = errorLog ?: errorMsg
    }
    constructor(error: Error, e: Throwable?){
        errCode = error.key
        errorMsg = when (e) {
            is HttpException -> {
                val text = e.response()?.errorBody()?.string().value()
                try {
                    val response = text.jsonToObject(BaseResponse::class.java)
                    // An empty msg falls back to systemMsg; a body that fails to parse gives the
                    // default message instead.
                    if (response.msg.isNullOrEmpty()) response.systemMsg.value() else response.msg.value()
                } catch (e: Exception) {
                    BaseApplication.instance.getString(R.string.tips_error_default)
                }
            }
            else -> {
                // Uses the Error's own value when the throwable is null or has no message.
                if (e?.message.isNullOrEmpty()) error.value else e?.message.value()
            }
        }
        errorLog = e?.message
    }
}
