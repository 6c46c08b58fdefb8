/*
 * Gson-based helpers that read JSON text from the app's assets and convert between JSON strings,
 * objects and lists, building a new Gson for each call.
 */
package com.app.baselib.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type

fun Context.getAssetsJson(fileName: String?): String {
    val stringBuilder = StringBuilder()
    val assetManager = this.assets
    try {
        BufferedReader(
            InputStreamReader(
                assetManager.open(fileName!!), "utf-8"
            )
        ).use { bf ->
            var line = bf.readLine()
            // Lines are appended without separators, so line breaks are dropped; this is harmless
            // for JSON, where raw line breaks can only sit between tokens.
            while (line != null) {
                stringBuilder.append(line)
                line = bf.readLine()
            }
        }
    } catch (e: IOException) {
        // On an IO failure the text read so far, possibly empty, is returned; a null fileName
        // throws from the !! and is not caught here.
        e.printStackTrace()
    }
    return stringBuilder.toString()
}

fun Any?.anyToJson(): String {
    return Gson().toJson(this)
}

fun <T> String.jsonToObject(type: Class<T>): T {
    return Gson().fromJson(this, type)
}

/**
 * Empty or null input gives a new empty list. T is reified, so Gson converts the elements to T.
 */
inline fun <reified T> String?.jsonToList(): MutableList<T> {
    return if (this == null || this.isEmpty()) {
        mutableListOf()
    } else {
        Gson().fromJson(this,  object : TypeToken<MutableList<T>>() {}.type)
    }
}

fun <T> String?.json2List(listType: Type): MutableList<T> {
    val bean = mutableListOf<T>()
    if (this == null || this.isEmpty()) {
        return bean
    }
    // listType must describe a list of T; unlike jsonToList, the element type comes from the
    // caller rather than a reified parameter.
    return Gson().fromJson(this, listType)
}
