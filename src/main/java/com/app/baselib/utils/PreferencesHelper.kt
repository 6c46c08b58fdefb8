package com.app.baselib.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * MODE_PRIVATE keeps the file readable only by this app.
 */
object PreferencesHelper {

    /**
     * Private preferences file of the given name; the same name always gives the same instance.
     */
    fun getSharedPrefsInstance(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
