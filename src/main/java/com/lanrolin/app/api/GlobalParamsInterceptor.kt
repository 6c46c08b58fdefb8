/*
 * Adds the same headers to every outgoing request: the current user's id from AppStat, a fixed
 * user type and a fixed app version.
 */
package com.lanrolin.app.api

import com.app.baselib.ext.value
import com.lanrolin.app.cache.AppStat
import okhttp3.Interceptor
import okhttp3.Response

class GlobalParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Read on each request, so loadUser or clearUser in AppStat takes effect on the next call
        // without rebuilding the client.
        val uid = AppStat.user?.id
        val requestWithGlobalParams = chain.request().newBuilder()
            .addHeader("Uid", uid.value())
            .addHeader("UserType", "app")
            .addHeader("AppVersion", "1.0.10")
            .build()
        return chain.proceed(requestWithGlobalParams)
    }
}
