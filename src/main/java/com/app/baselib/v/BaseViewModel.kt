/*
 * Runs calls that return a BaseResponse on the IO dispatcher and brings their outcome back to the
 * main thread, either through callbacks or through a CommonLiveData. Both request variants pass
 * the response to handleResponse. handleResponse uses the response code to decide whether data
 * reaches the caller, an AppException is thrown, or a sign-in event is posted. ExceptionHandle
 * converts any throwable into what the caller receives.
 */
package com.app.baselib.v

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.baselib.exception.AppException
import com.app.baselib.exception.ExceptionHandle
import com.app.baselib.model.BaseResponse
import com.app.baselib.model.SignErrorEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

open class BaseViewModel : ViewModel() {

    fun <T> request(
        block: suspend () -> BaseResponse<T>,
        success: (T) -> Unit,
        error: (AppException) -> Unit = {}
    ): Job {
        // The returned Job lets callers cancel the call, and viewModelScope also cancels it when
        // the ViewModel is cleared.
        return viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                block.invoke()
            }.onSuccess {
                // This inner runCatching catches the AppException thrown by handleResponse and any
                // throw from success itself, so both are reported through error.
                runCatching {
                    handleResponse(it) { data ->
                        withContext(Dispatchers.Main) {
                            success(data)
                        }
                    }
                }.onFailure { ex ->
                    ex.printStackTrace()
                    withContext(Dispatchers.Main){
                        error(ExceptionHandle.handleException(ex))
                    }
                }

            }.onFailure {
                withContext(Dispatchers.Main){
                    it.printStackTrace()
                    error(ExceptionHandle.handleException(it))
                }
            }
        }
    }

    /**
     * The LiveData is returned at once, and its value or error message arrives later.
     */
    fun <T> request(block: suspend () -> BaseResponse<T>): CommonLiveData<T> {
        val commonLiveData = CommonLiveData<T>()
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                block.invoke()
            }.onSuccess {
                runCatching {
                    handleResponse(it) { data ->
                        withContext(Dispatchers.Main) {
                            commonLiveData.value = data
                        }
                    }
                }.onFailure { ex ->
                    ex.printStackTrace()
                    commonLiveData.setErrorMessage(ExceptionHandle.handleException(ex).errorMsg)
                }

            }.onFailure {
                it.printStackTrace()
                commonLiveData.setErrorMessage(ExceptionHandle.handleException(it).errorMsg)
            }
        }
        return commonLiveData
    }


    suspend fun <T> handleResponse(
        response: BaseResponse<T>,
        success: suspend CoroutineScope.(T) -> Unit
    ) {
        coroutineScope {
            // Code 20000 hands data to success, and 110001 throws with the whole response. Codes
            // 10001 to 10003 only post SignErrorEvent, so neither result path in request runs. Any
            // other code throws with systemMsg.
            when (response.code) {
                20000 -> success(response.data)
                110001 -> throw AppException(response.code, response)
                10001,10002,10003 -> {
                    EventBus.getDefault().post(SignErrorEvent())
                }
                else -> throw AppException(response.code, response.systemMsg)
            }

        }
    }
}
