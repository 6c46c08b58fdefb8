package com.lanrolin.app.cache

import com.lanrolin.app.model.HomepageModel
import com.lanrolin.app.model.UserInfo

object AppStat {

    @Volatile
    @get:JvmName("user")
    var user: UserInfo? = null
        private set

    @Volatile
    @get:JvmName("homepage")
    var homepage: HomepageModel? = null
        private set

    init {
        user = SharedPrefsHelper.getUser()
        homepage = SharedPrefsHelper.getHomepage()
    }

    fun clearUser() {
        user = null
        homepage = null
        SharedPrefsHelper.clearUser()
        SharedPrefsHelper.saveHomepage()
    }

    fun loadUser(user: UserInfo?) {
        this.user = user
        SharedPrefsHelper.saveUser(user)
    }

    fun loadHomepage(homepageModel: HomepageModel?) {
        this.homepage = homepageModel
        SharedPrefsHelper.saveHomepage(homepageModel)
    }

    // 方法形式，JVM 名与属性 getter 已用 @JvmName 分开
    fun getUser() = user

    fun getHomepage() = homepage

    fun getUserId(): String? {
        return this.user?.userId
    }
}
