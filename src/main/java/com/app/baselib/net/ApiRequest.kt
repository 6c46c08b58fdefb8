/*
 * Runs a suspending request on the IO dispatcher and reports the outcome through two LiveData
 * streams that a lifecycle owner subscribes to with observer. request calls the block, and
 * handleResponse routes the response by its code. Success data is set on liveData from the Main
 * dispatcher. Failures become prefixed strings on errorLiveData, built by the exception or
 * errorMessage setters, and observer strips the prefix before calling onError.
 */
package com.app.baselib.net

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.app.baselib.BaseApplication
import com.app.baselib.R
import com.app.baselib.exception.AppException
import com.app.baselib.exception.ExceptionHandle
import com.app.baselib.model.BaseResponse
import com.app.baselib.model.SignErrorEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class ApiRequest<T>() {
    private val liveData = MutableLiveData<T>()

    var exception: Throwable? = null
        set(value) {
            field = value
            // postValue is used because the setter can run off the main thread, and the posted
            // value has the form error:<message>.
            errorLiveData.postValue(buildExceptionValue(value))
        }

    var errorMessage = ""
        set(value) {
            field = value
            // Called from the IO coroutine in request, which is why postValue is used; for
            // example, "timeout" is posted as "failure:timeout".
            errorLiveData.postValue(buildFailureValue(value))
        }

    fun observer(owner: LifecycleOwner, onSuccess: (T) -> Unit, onError: (String) -> Unit) {
        liveData.observe(owner, Observer { onSuccess(it) })
        // 去掉 "error:" / "failure:" 前缀，只保留消息本身
        errorLiveData.observe(owner, Observer { onError(it.split(":", limit = 2)[1]) })
    }

/**
 *  buildExceptionValue
 *
 *   @param    throwable    异常消息
 **/
    private fun buildExceptionValue(throwable: Throwable?): String {
        // Falls back to the tips_error_default resource string when the throwable or its message
        // is null.
        return StringBuilder()
            .append("error:")
            .append(throwable?.message ?: BaseApplication.instance.getString(R.string.tips_error_default))
            .toString()
    }

/**
 *  buildFailureValue
 *
 *   @param    errorMessage    异常消息
 **/
    private fun buildFailureValue(errorMessage: String): String {
        return "failure:$errorMessage"
    }

    private val errorLiveData = MutableLiveData<String>()


/**
 *  请求数据方法
 *
 *   @param    block      请求lambda
 **/
    fun request(
        viewModelScope: CoroutineScope,
        block: suspend () -> BaseResponse<T>
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = block()
                handleResponse(result) {
                    withContext(Dispatchers.Main) {
                        // Setting value must happen on the main thread, hence the switch away from
                        // the IO dispatcher.
                        liveData.value = it
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                val exception = ExceptionHandle.handleException(e)
                // Every failure, including AppException thrown by handleResponse, ends up here and
                // is reported through errorMessage.
                errorMessage = exception.errorMsg
            }
        }
    }


/**
 *  handleResponse
 *
 *   @param    response        返回数据
 *   @param    success         lambda
 **/
    private suspend fun <T> handleResponse(
        response: BaseResponse<T>,
        success: suspend CoroutineScope.(T) -> Unit
    ) {
        // coroutineScope gives success its CoroutineScope receiver and waits for it, so anything
        // thrown propagates to the catch in request.
        coroutineScope {
            when (response.code) {
                // Only code 20000 calls success, so only this branch reaches liveData.
                20000 -> { success(response.data) }

                // Passes the whole response to AppException, where the else branch passes only
                // systemMsg.
                110001 -> throw AppException(response.code, response)

                // These codes post a SignErrorEvent and throw nothing, so neither observer
                // callback fires.
                10001, 10002, 10003 -> EventBus.getDefault().post(SignErrorEvent())

                else -> throw AppException(response.code, response.systemMsg)
            }
        }
    }

}
