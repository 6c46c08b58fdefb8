/*
 * Writes a bitmap into the shared image collection through MediaStore and reports whether the
 * bytes were written. The entry is inserted first to get a Uri. The image is then compressed into
 * that Uri's output stream, and the entry is deleted again when the write fails.
 */
package com.app.baselib.utils

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.app.baselib.BaseApplication

object GalleyUtil {

    /**
     * 保存图片到系统相册（Pictures），bitmap 为空或写入失败时返回 false。
     * An image with alpha is kept as PNG, any other as JPEG.
     */
    fun saveBitmap(bitmap: Bitmap?, name: String): Boolean {
        if (bitmap == null) return false
        val png = bitmap.hasAlpha()
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, if (png) "$name.png" else "$name.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, if (png) "image/png" else "image/jpeg")
            // The RELATIVE_PATH column exists only from Android Q, so older versions skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        val resolver = BaseApplication.instance.contentResolver
        val uri = try {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: Exception) {
            null
        } ?: return false
        val saved = try {
            // use closes the stream; a null stream makes the whole expression null, which the ==
            // true check turns into false.
            resolver.openOutputStream(uri)?.use {
                bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it)
            } == true
        } catch (e: Exception) {
            false
        }
        // A failed write leaves no empty entry behind.
        if (!saved) resolver.delete(uri, null, null)
        return saved
    }
}
