/*
 * Holds one ApiRequest per course call. Each fetch method starts its request in viewModelScope,
 * and the screen observes the matching field for data or error text. Requests are tied to the
 * ViewModel's scope, and the getter looks up the service again on every call.
 */
package com.lanrolin.app.ui.course.vm

import androidx.lifecycle.viewModelScope
import com.app.baselib.ext.value
import com.app.baselib.net.ApiRequest
import com.app.baselib.v.BaseViewModel
import com.lanrolin.app.api.Api
import com.lanrolin.app.api.service.CourseService
import com.lanrolin.app.cache.AppStat
import com.lanrolin.app.model.CourseDetailModel
import com.lanrolin.app.model.CourseModel
import com.lanrolin.app.model.CourseWechatPayOrder

/**
 * 课程详情、收藏、我的课程和下单的请求
 */
class CoursesVM : BaseViewModel() {

    var orderApi = ApiRequest<CourseWechatPayOrder>()
    var collectListApi = ApiRequest<List<CourseModel>>()
    var mineCoursesApi = ApiRequest<List<CourseModel>>()
    var detailApi = ApiRequest<CourseDetailModel>()
    // 服务端返回 "1" 已收藏，"0" 未收藏
    var collectApi = ApiRequest<String>()

    /**
     * A getter rather than a stored value, so each request calls Api.getService afresh.
     */
    private val service get() = Api.getService(CourseService::class.java)

    fun createOrder(id: String) {
        orderApi.request(viewModelScope) { service.createOrder(mutableMapOf<String, Any>("id" to id)) }
    }

    fun fetchCollect() {
        // With no logged-in user, value() sends an empty id.
        collectListApi.request(viewModelScope) { service.fetchCollect(AppStat.user?.id.value()) }
    }

    fun fetchMineCourses() {
        // Always asks for page 1 only.
        mineCoursesApi.request(viewModelScope) { service.fetchMineCourses(mutableMapOf("page" to 1)) }
    }

    fun fetchDetails(id: String) {
        detailApi.request(viewModelScope) { service.fetchDetails(mutableMapOf<String, Any>("id" to id)) }
    }

    fun collect(id: String) {
        collectApi.request(viewModelScope) { service.collect(mutableMapOf("id" to id)) }
    }
}
