/*
 * Declares the course endpoints as suspend Retrofit calls that Api.getService turns into an
 * implementation, each returning a BaseResponse around the decoded body. Parameters go as a JSON
 * map in the request body, except in fetchCollect, which puts the id into the URL path.
 */
package com.lanrolin.app.api.service

import com.app.baselib.model.BaseResponse
import com.lanrolin.app.model.CourseDetailModel
import com.lanrolin.app.model.CourseModel
import com.lanrolin.app.model.CourseWechatPayOrder
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Stops Kotlin from writing wildcard types such as Map<String, ? extends Object> into the Java
 * signatures that Retrofit reads.
 */
@JvmSuppressWildcards
interface CourseService : BaseApiService {

    /**
     * 通过分类拉取当前分类课程列表
     */
    @POST("/index/kecheng")
    suspend fun fetchCoursesByType(@Body params: Map<String, Int>): BaseResponse<List<CourseModel>>

    /**
     * 拉取课程详情
     */
    @POST("/index/xiangqing")
    suspend fun fetchDetails(@Body params: Map<String, Any>): BaseResponse<CourseDetailModel>

    /**
     * 拉取收藏课程
     */
    @GET("/guanlian/{id}")
    suspend fun fetchCollect(@Path("id") id:String): BaseResponse<List<CourseModel>>

    /**
     * 拉取购买课程
     */
    @POST("/guanlian/goumai")
    suspend fun fetchMineCourses(@Body params: Map<String, Int>): BaseResponse<List<CourseModel>>


    /**
     * 课程点赞取消
     */
    @POST("/guanlian/tuike")
    suspend fun collect(@Body params: Map<String, String>): BaseResponse<String>

    /**
     * 创建支付订单
     */
    @POST("/wx/pay")
    suspend fun createOrder(@Body params: Map<String, Any>): BaseResponse<CourseWechatPayOrder>
}
