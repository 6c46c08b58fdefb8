package com.app.baselib.ext

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.app.baselib.BaseApplication
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Placeholder 0 or negative means neither placeholder nor error image is set.
 */
fun ImageView.loadUrl(url: String, @DrawableRes placeholder: Int = 0) {
    val options = RequestOptions()
    if (placeholder > 0) {
        options.placeholder(placeholder)
            .error(placeholder)
    }
    Glide.with(this.context).load(url).apply(options).into(this)
}

/**
 * A null path becomes an empty string, so Glide gets a model instead of null.
 */
fun ImageView.loadUrl(filePath: String?) {
    Glide.with(this.context).load(filePath.value()).into(this)
}

/**
 * 异步加载网络图片
 *
 * @param url      网络图片url
 * @param callback 回调函数
 */
fun ImageView.getBitmap(
    url: String?,
    callback: (Bitmap) -> Unit
) {
    // The application context ties the load to the app lifetime, not to this view or its screen,
    // so the callback can fire after the screen has closed. The view itself is never used.
    Glide.with(BaseApplication.instance)
        .asBitmap()
        .load(url.value())
        .into(object : SimpleTarget<Bitmap?>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap?>?
            ) {
                callback(resource)
            }
        })
}

/**
 * Shows the bitmap at the view's full width, setting the view's height to keep its aspect ratio.
 * Before measuring, the width comes from the layout params, then from the screen.
 */
fun scaleBitmap(view: ImageView, bitmap: Bitmap) {
    val width = view.width.takeIf { it > 0 }
        ?: view.layoutParams?.width?.takeIf { it > 0 }
        ?: view.context.screenWidth
    view.layoutParams?.let {
        it.height = (width * bitmap.height.toFloat() / bitmap.width).toInt()
        view.layoutParams = it
    }
    view.setImageBitmap(bitmap)
}
