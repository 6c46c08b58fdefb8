/*
 * Null-safe helpers that swap null for an empty or zero default, and compare strings only when the
 * receiver is non-empty.
 */
package com.app.baselib.ext

import android.text.TextUtils

/**
 * 空值保护，为空时返回默认值
 */
fun String?.value(): String = this?: String()
fun String?.value(default: String): String = if (isNullOrEmpty()) default else this
fun Long?.value(): Long = this ?: 0L
fun Int?.value(): Int = this ?: 0

fun String?.isEquals(string: String?): Boolean {
    // A null or empty receiver gives false even when the argument matches.
    return !isStrEmpty() && this.equals(string, false)
}

/**
 * 检测字符串是否为空<p>
 * 如果为true，安全使用（null时不会崩溃），不需要在判断是否为null
 */
fun String?.isStrEmpty(): Boolean = TextUtils.isEmpty(this)

fun List<*>?.len(): Int {
    return this?.size ?: 0
}
