/*
 * Holds one ApiRequest per home call. Each method launches its request in viewModelScope, and the
 * fragments observe the matching field.
 */
package com.lanrolin.app.ui.home.vm

import androidx.lifecycle.viewModelScope
import com.app.baselib.net.ApiRequest
import com.app.baselib.v.BaseViewModel
import com.lanrolin.app.api.Api
import com.lanrolin.app.api.service.HomeService
import com.lanrolin.app.model.AgeModel
import com.lanrolin.app.model.CourseModel
import com.lanrolin.app.model.HomepageModel

/**
 * 首页、排行榜和年龄选择的请求
 */
class HomeVM : BaseViewModel() {

    var agesApi = ApiRequest<List<AgeModel>>()
    var applyAgesApi = ApiRequest<String>()
    var homepageApi = ApiRequest<HomepageModel>()
    var rankApi = ApiRequest<List<CourseModel>>()

    /**
     * The getter looks the service up again on each request.
     */
    private val service get() = Api.getService(HomeService::class.java)

    fun fetchAges() {
        agesApi.request(viewModelScope) { service.getAges() }
    }

    /**
     * age is sent as an Int under the key "age", while AgeModel keeps its key as text, so callers
     * must convert it first.
     */
    fun applyAges(age: Int) {
        applyAgesApi.request(viewModelScope) { service.applyAges(mutableMapOf<String, Any>("age" to age)) }
    }

    fun fetchHomepage() {
        homepageApi.request(viewModelScope) { service.fetchHomepageData() }
    }

    fun fetchRank() {
        rankApi.request(viewModelScope) { service.fetchRankData() }
    }
}
