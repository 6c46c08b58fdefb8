/*
 * Builds parameter maps for the verification-code and login calls on LoginService and passes each
 * call to its own ApiRequest together with viewModelScope.
 */
package com.lanrolin.app.ui.login.vm

import androidx.lifecycle.viewModelScope
import com.app.baselib.net.ApiRequest
import com.app.baselib.v.BaseViewModel
import com.lanrolin.app.api.Api
import com.lanrolin.app.api.service.LoginService
import com.lanrolin.app.model.UserInfo

class LoginVM : BaseViewModel() {

    var verifyCodeApi = ApiRequest<String>()
    var loginApi = ApiRequest<UserInfo>()

    fun getVerifyCode(mobile: String) {
        verifyCodeApi.request(viewModelScope) {
            Api.getService(LoginService::class.java).getVerifyCode(mutableMapOf<String, Any>("username" to mobile))
        }
    }

    /**
     * The mobile number is sent under the same username key as in getVerifyCode, and source is
     * always the fixed value xiaomi.
     */
    fun login(mobile: String, vCode: String) {
        loginApi.request(viewModelScope) {
            Api.getService(LoginService::class.java).login(
                mutableMapOf<String, Any>(
                    "username" to mobile,
                    "v" to vCode,
                    "source" to "xiaomi"
                )
            )
        }
    }
}
