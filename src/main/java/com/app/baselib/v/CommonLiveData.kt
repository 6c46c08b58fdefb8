package com.app.baselib.v

import androidx.lifecycle.MutableLiveData

/**
 * Request result: the value is the data on success, errorLiveData gets the message on failure.
 */
class CommonLiveData<T> : MutableLiveData<T>() {
    /**
     * Errors go to a separate LiveData, so a failure leaves the last successful value in place.
     */
    val errorLiveData = MutableLiveData<String>()

    // Called from the IO dispatcher, so the message is posted.
    fun setErrorMessage(message: String) {
        errorLiveData.postValue(message)
    }
}
