package com.lanrolin.app.model

/**
 * key 为年龄编号（数字文本），name 为显示文字
 */
class AgeModel(var key: String = "", var name: String? = null)
