package com.lanrolin.app.api.service

/**
 * 所有接口服务的标记接口，Api.getService 以此为上界
 */
interface BaseApiService
