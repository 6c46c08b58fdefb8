/*
 * Holds the logged-in user and home page in memory, loaded from SharedPrefsHelper on first use and
 * written back on each change. Private setters leave loadUser, loadHomepage and clearUser as the
 * only writers.
 */
package com.lanrolin.app.cache

import com.lanrolin.app.model.HomepageModel
import com.lanrolin.app.model.UserInfo

object AppStat {

    @Volatile
    var user: UserInfo? = null
        private set

    @Volatile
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
        // With no argument this stores a serialized null, so the saved home page reads back as
        // null.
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

    fun getUserId(): String? {
        return this.user?.userId
    }
}
