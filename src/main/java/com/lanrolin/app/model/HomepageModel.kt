/*
 * Home page payload; every field is nullable, so readers must handle missing parts.
 */
package com.lanrolin.app.model

/**
 * 首页数据：开屏广告课程和免费课程
 */
class HomepageModel(var adcourse: AdCourse? = null, var freecourses: List<CourseModel>? = null) {
    class AdCourse(var id: String? = null, var splashADUrl: String? = null, var webUrl: String? = null)
}
