package com.app.baselib.exception

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import org.json.JSONException
import retrofit2.HttpException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.ParseException
import java.util.concurrent.TimeoutException

/**
 * Branches are tried in order and the first match wins. AppException comes first so an already
 * mapped error keeps its code instead of being wrapped again.
 */
object ExceptionHandle {

    /**
     * Maps any throwable to an AppException; an AppException is returned unchanged.
     */
    fun handleException(e: Throwable): AppException = when (e) {
        is AppException -> e
        is HttpException -> AppException(Error.HTTP_ERROR, e)
        // JsonSyntaxException is a JsonParseException too
        is JsonParseException, is JSONException, is MalformedJsonException, is ParseException ->
            AppException(Error.PARSE_ERROR, e)
        is UnknownHostException, is ConnectException -> AppException(Error.NETWORK_ERROR, e)
        // SocketTimeoutException and OkHttp's call timeout are both InterruptedIOException
        is InterruptedIOException, is TimeoutException -> AppException(Error.TIMEOUT_ERROR, e)
        else -> AppException(Error.UNKNOWN, e)
    }
}
