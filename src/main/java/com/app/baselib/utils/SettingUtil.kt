package com.app.baselib.utils

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.app.baselib.R

/**
 * A new list is built on every call; nothing is cached.
 */
object SettingUtil {

    /**
     * One colour for every state: the app's accent colour.
     */
    fun getOneColorStateList(context: Context): ColorStateList =
        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent))
}
