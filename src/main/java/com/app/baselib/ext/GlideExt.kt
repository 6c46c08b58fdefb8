/*
 * Extension functions that build image-resize query URLs and load images into ImageViews through
 * Glide. Each load variant assembles a RequestOptions (decode format, priority, disk cache,
 * placeholder, crop) and hands the model to Glide.with(context).load(...).into(view). The resize
 * variants append an x-oss-process query assembled from the mode and zoom constants at the end of
 * the file. loadRatio intercepts the ready resource and passes its bitmap to scaleBitmap, which
 * sets the view's height from the bitmap's proportions.
 */
package com.app.baselib.ext

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.app.baselib.R
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * 处理url
 *
 * @param w 宽
 * @param h 高
 */
fun String.buildUrl(
    w: Int,
    h: Int,
    reSizeMode: String = OSS_SCALE_MODE_FILL,
    reSizeZoomMode: String = OSS_AND_NARROW
): String = buildString {
    // The ",limit_0" suffix is added only when reSizeZoomMode equals OSS_AND_ENLARGE exactly; any
    // other value, including the default OSS_AND_NARROW, adds nothing.
    val mode = if (reSizeZoomMode == OSS_AND_ENLARGE) {
        ",limit_0"
    } else {
        ""
    }
    // The else branch handles OSS_SCALE_MODE_FILL, which is the default, and also any unrecognized
    // mode string. For example, "a.jpg".buildUrl(200, 100) gives
    // "a.jpg?x-oss-process=image/resize,m_fill,h_100,w_200".
    when (reSizeMode) {
        // Height mode uses only h and ignores w; width mode below writes w under the l_ key and
        // ignores h.
        OSS_SCALE_MODE_HEIGHT -> {
            append(this@buildUrl)
            append("?x-oss-process=image/resize,h_")
            append(h.toString())
            append(mode)
        }
        OSS_SCALE_MODE_WIDTH -> {
            append(this@buildUrl)
            append("?x-oss-process=image/resize,l_")
            append(w.toString())
            append(mode)
        }
        OSS_SCALE_MODE_PAD -> {
            append(this@buildUrl)
            append("?x-oss-process=image/resize,m_pad,h_")
            append(h.toString())
            append(",w_")
            append(w.toString())
            append(mode)
        }
        else -> {
            append(this@buildUrl)
            append("?x-oss-process=image/resize,m_fill,h_")
            append(h.toString())
            append(",w_")
            append(w.toString())
            append(mode)
        }
    }
}

/**
 * load image for url
 * @param url Any?
 * @param isCrossFade Boolean
 * @param isCenterCrop Boolean
 * @param placeholder Int
 * @param roundRadius Int
 */
fun ImageView.load(
    url: Any?,
    isCrossFade: Boolean = false,
    isCenterCrop: Boolean = true,
    placeholder: Int = R.mipmap.ic_placeholder,
    roundRadius: Int = 0
) {
    // These settings are shared by every call: 16-bit RGB_565 decoding, low priority, and disk
    // caching of the decoded resource.
    val options = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565)
        .priority(Priority.LOW)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .placeholder(placeholder)

    if (isCenterCrop) {
        options.centerCrop()
    }

    // A radius of zero means no rounding, and any nonzero value adds RoundedCorners.
    if (roundRadius != 0) {
        options.transform(RoundedCorners(roundRadius))
    }

    val builder =
        Glide.with(context).load(url).apply(options)
    // Cross-fade is opt-in; when it is off, Glide's default transition applies.
    if (isCrossFade) {
        builder.transition(DrawableTransitionOptions.withCrossFade())
    }
    builder.into(this)
}

/**
 * This simpler overload always center-crops and never rounds or fades. A placeholder of 0 means no
 * placeholder is set.
 */
fun ImageView.load(url: Any?, placeholder: Int = R.mipmap.ic_placeholder) {
    val options = RequestOptions().format(DecodeFormat.PREFER_RGB_565)
        .priority(Priority.LOW)
    options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    options.centerCrop()
    if (placeholder != 0) options.placeholder(placeholder)
    Glide.with(context).load(url)
        .apply(options).into(this)
}

/**
 * No options are applied here, so Glide's defaults for format, caching and placeholder are used.
 */
fun ImageView.loadOnly(url: Any?) {
    Glide.with(this.context).load(url).into(this);
}

/**
 * This overload is reached only when a placeholder argument is passed. A plain loadRatio(url) call
 * resolves to the overload below, because Kotlin prefers the candidate that needs no default
 * values.
 */
fun ImageView.loadRatio(url: String, placeholder: Int = R.mipmap.ic_placeholder) {
    val options = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565)
        .priority(Priority.LOW)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .placeholder(placeholder)
    Glide.with(context).load(url).apply(options)
        .addListener(
            object : RequestListener<Drawable?> {
                // Returning false lets Glide carry on with its normal failure handling on the
                // target.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean,
                ): Boolean = false

                // Returning true tells Glide the resource is already handled, so the view is
                // filled by scaleBitmap instead of by the target. The let turns scaleBitmap's Unit
                // result into true.
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean,
                ): Boolean =
                    scaleBitmap(this@loadRatio, (resource as BitmapDrawable).bitmap).let { true }
            }
        ).into(this)
}

/**
 * This follows the same flow as the overload above, but it decodes as ARGB_8888 and sets no
 * placeholder.
 */
fun ImageView.loadRatio(url: String) {
    val options = RequestOptions()
        .format(DecodeFormat.PREFER_ARGB_8888)
        .priority(Priority.LOW)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    Glide.with(context).load(url).apply(options)
        .addListener(object : RequestListener<Drawable?> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable?>?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable?>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                val bitmap = (resource as BitmapDrawable).bitmap
                scaleBitmap(this@loadRatio, bitmap)
                return true
            }
        }).into(this)
}

/**
 * reSizeWidth and reSizeHeight have no defaults and come after defaulted parameters, so callers
 * usually pass them by name. Unlike buildUrl, this uses pad mode by default and NORMAL priority.
 * The placeholder doubles as the error image, and no disk cache strategy is set.
 */
fun ImageView.load(
    url: Any?,
    reSizeMode: String = OSS_SCALE_MODE_PAD,
    reSizeZoomMode: String = OSS_AND_NARROW,
    reSizeWidth: Int,
    reSizeHeight: Int,
    placeholder: Int = R.mipmap.ic_placeholder
) {
    val options = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565)
        .priority(Priority.NORMAL)
        .error(placeholder)
        .placeholder(placeholder)
    /**
     * 放大后是否有锯齿感？？？
     */
    val mode = if (reSizeZoomMode == OSS_AND_ENLARGE) {
        ",limit_0"
    } else {
        ""
    }
    // url is interpolated with toString, so a null url yields the literal text "null" before the
    // query.
    val targetUrl = when (reSizeMode) {
        // Here the else branch produces pad, so an unknown mode gives a pad URL. For example, url
        // "u" with width 300 and height 200 yields
        // "u?x-oss-process=image/resize,m_pad,h_200,w_300".
        OSS_SCALE_MODE_FILL -> {
            "$url?x-oss-process=image/resize,m_fill,h_$reSizeHeight,w_$reSizeWidth$mode"
        }
        OSS_SCALE_MODE_HEIGHT -> {
            "$url?x-oss-process=image/resize,h_$reSizeHeight$mode"
        }
        OSS_SCALE_MODE_WIDTH -> {
            "$url?x-oss-process=image/resize,l_$reSizeWidth$mode"
        }
        else -> {
            "$url?x-oss-process=image/resize,m_pad,h_${reSizeHeight},w_${reSizeWidth}$mode"
        }
    }
    Glide.with(context).load(targetUrl)
        .apply(options).into(this)
}

/**
 * 模式：缩放以适合所请求的宽度或高度，同时保持原始比例 （例如：用于在指定尺寸的容器中显示不知名尺寸的图片）
 */
const val OSS_SCALE_MODE_PAD = "m_pad"

/**
 * 模式：指定所请求的宽度，并设定其余维度以维持原始比例
 */
const val OSS_SCALE_MODE_WIDTH = "l_"
/**
 * Mode strings are only compared for equality in the when blocks and are never written into the
 * URL, which spells out its own keys.
 */
const val OSS_SCALE_MODE_HEIGHT = "h_"
const val OSS_SCALE_MODE_FILL = "m_fill"
/**
 * Zoom constants are also only compared. OSS_AND_NARROW is never tested, so it behaves like any
 * other value that is not OSS_AND_ENLARGE.
 */
const val OSS_AND_ENLARGE = "放大"
const val OSS_AND_NARROW = "缩小"
