/*
 * Declares the login endpoints, each posting a JSON map body and returning a BaseResponse.
 */
package com.lanrolin.app.api.service

import com.app.baselib.model.BaseResponse
import com.lanrolin.app.model.UserInfo
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * None of these paths has a leading slash, so they resolve relative to the base URL's path rather
 * than the host root.
 */
@JvmSuppressWildcards
interface LoginService : BaseApiService {
    /**
     * 测试
     */
    @POST("qrcode/scan")
    suspend fun test(@Body params: Map<String, Any>): BaseResponse<String?>

    /**
     * 登录
     */
    @POST("user/logo")
    suspend fun login(@Body params: Map<String, Any>): BaseResponse<UserInfo>


    /**
     * 获取验证码
     */
    @POST("user/ver")
    suspend fun getVerifyCode(@Body params: Map<String, Any>): BaseResponse<String>
}
