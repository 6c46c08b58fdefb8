/*
 * Persists the user, the home page and a first-launch flag in one named SharedPreferences file.
 * User and home page are turned into JSON with Gson, URL-encoded as UTF-8 and stored as strings.
 * The getters reverse these steps and return null when the stored text is empty. Writes use apply,
 * so they are queued and not yet on disk when the call returns.
 */
package com.lanrolin.app.cache

import android.content.SharedPreferences
import android.text.TextUtils
import com.app.baselib.utils.PreferencesHelper
import com.lanrolin.app.App
import com.lanrolin.app.model.HomepageModel
import com.lanrolin.app.model.UserInfo
import com.google.gson.Gson
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

object SharedPrefsHelper {

    private const val PREFS_NAME = "LanroLin_Prefs"

    private const val PREFS_USER = "user_info"

    private const val PREFS_HOME = "homepage"

    private const val PREFS_FIRST = "first_enter"

    /**
     * Resolved when the object is first used, so App.instance() is called at that moment.
     */
    private val mPrefs: SharedPreferences =
        PreferencesHelper.getSharedPrefsInstance(App.instance(), PREFS_NAME)

    fun clearUser(){
        // An empty string makes getUser return null, just like a key that was never saved.
        mPrefs.edit().putString(PREFS_USER, "").apply()
    }
    fun saveFirstEnter(){
        mPrefs.edit().putString(PREFS_FIRST, "enter").apply()
    }

    fun isFirstEnter(): Boolean {
        val isFirst = mPrefs.getString(PREFS_FIRST, "")
        // Any stored value, not just "enter", counts as entered; only a missing or empty value
        // means first launch.
        return isFirst.isNullOrEmpty()
    }
    fun saveUser(data: UserInfo?) {
        // A null user becomes the JSON text "null", which Gson reads back as null, so saving null
        // has the same effect as clearing.
        val json = Gson().toJson(data)
        try {
            val encodedJson = URLEncoder.encode(json, "UTF-8")
            mPrefs.edit().putString(PREFS_USER, encodedJson).apply()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    fun getUser(): UserInfo? {
        return try {
            val json = URLDecoder.decode(mPrefs.getString(PREFS_USER, ""),  "UTF-8")
            if (!TextUtils.isEmpty(json)) {
                Gson().fromJson(json, UserInfo::class.java)
            } else {
                null
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            null
        }
    }

    fun saveHomepage(data: HomepageModel? = null) {
        val json = Gson().toJson(data)
        try {
            val encodedJson = URLEncoder.encode(json, "UTF-8")
            mPrefs.edit().putString(PREFS_HOME, encodedJson).apply()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    fun getHomepage(): HomepageModel? {
        return try {
            val json = URLDecoder.decode(mPrefs.getString(PREFS_HOME, ""), "UTF-8")
            if (!TextUtils.isEmpty(json)) {
                Gson().fromJson(json, HomepageModel::class.java)
            } else {
                null
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            null
        }
    }
}
