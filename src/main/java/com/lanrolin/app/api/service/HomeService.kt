/*
 * Declares the home page, age and ranking endpoints as suspend Retrofit calls wrapped in
 * BaseResponse.
 */
package com.lanrolin.app.api.service

import com.app.baselib.model.BaseResponse
import com.lanrolin.app.model.AgeModel
import com.lanrolin.app.model.CourseModel
import com.lanrolin.app.model.HomepageModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Paths starting with "/" resolve from the host root, while "user/age" resolves against the base
 * URL's own path; they only match when the base URL has no path beyond "/".
 */
@JvmSuppressWildcards
interface HomeService : BaseApiService {

    /**
     * 获取首页数据
     */
    @GET("/index")
    suspend fun fetchHomepageData(): BaseResponse<HomepageModel>

    /**
     * 获取年龄
     */
    @GET("/user/ages")
    suspend fun getAges():BaseResponse<List<AgeModel>>

    /**
     * 申请年龄
     */
    @POST("user/age")
    suspend fun applyAges(@Body params: Map<String, Any>):BaseResponse<String>

    /**
     * 获取排行榜
     */
    @GET("/index/paihang")
    suspend fun fetchRankData():BaseResponse<List<CourseModel>>
}
