/*
 * Builds and caches Retrofit service implementations for a single base URL. getService looks a
 * service up by its class name and, on a miss, creates a Retrofit instance whose OkHttp client
 * carries the timeouts and GlobalParamsInterceptor, then stores the result. setBaseUrl swaps the
 * URL and empties the cache, so later lookups are rebuilt against the new address.
 */
package com.lanrolin.app.api

import com.lanrolin.app.api.service.BaseApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object Api {

    private val serviceMap: MutableMap<String, BaseApiService> = mutableMapOf()
    private var baseUrl = "https://study-server.example/"

    fun <T : BaseApiService> getService(clazz: Class<T>): T {
        val key = clazz.name
        return if (serviceMap.containsKey(key)) {
            serviceMap[key] as T
        } else {
            // Each cache miss builds its own Retrofit and OkHttp client, so services created
            // separately do not share one client.
            val service = baseUrl.getRetrofit().create(clazz)
            serviceMap[key] = service
            service
        }
    }

    private fun String.getRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(this)
            .client(getOkHttp())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    private val CONNECT_TIME_OUT = 30
    private val READ_TIME_OUT = 30
    private val WRITE_TIME_OUT = 30
    /**
     * OkHttp配置
     */
    private fun getOkHttp(): OkHttpClient {
        return OkHttpClient().newBuilder().run {
            connectTimeout(CONNECT_TIME_OUT.toLong(), TimeUnit.SECONDS)
            readTimeout(READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
            writeTimeout(WRITE_TIME_OUT.toLong(), TimeUnit.SECONDS)
            addInterceptor(GlobalParamsInterceptor())
            build()
        }
    }

    fun setBaseUrl(baseUrl: String) {
        this.baseUrl = baseUrl
        // services built for the previous base URL are made anew on the next getService
        serviceMap.clear()
    }
}
