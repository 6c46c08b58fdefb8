package com.lanrolin.app.model

/**
 * 网页或广告课程详情关闭
 */
class WebCloseEvent
