/*
 * Keeps the running Application in a static field, set in onCreate, so any code can reach it
 * afterwards.
 */
package com.app.baselib

import android.app.Application

open class BaseApplication:Application() {

    companion object {
        lateinit var instance: BaseApplication
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
