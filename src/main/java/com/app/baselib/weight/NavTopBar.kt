/*
 * Builds a top bar from view_nav_top_bar with a back image and a title text. The constructor reads
 * nav_title and nav_titleColor into fields, and onFinishInflate later pushes them into the views
 * and wires the back click. setTitle and setLogo change those views afterwards.
 */
package com.app.baselib.weight

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.baselib.R
import com.app.baselib.ext.value

/**
 * des:自定义顶部导航栏（返回按钮 + 标题）
 */
class NavTopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var title: String = ""
    private var titleColor = 0

    init {
        View.inflate(context, R.layout.view_nav_top_bar, this)
        // Attributes are read only here. A missing nav_title becomes an empty string, and recycle
        // releases the TypedArray, so it must not be touched after this block.
        context.obtainStyledAttributes(attrs, R.styleable.NavTopBar, defStyleAttr, 0).run {
            titleColor = getColor(
                R.styleable.NavTopBar_nav_titleColor,
                ContextCompat.getColor(context, R.color.text_black_33)
            )
            title = getString(R.styleable.NavTopBar_nav_title) ?: ""
            recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The back click expects the context to be an Activity and asks it to handle back
        // navigation.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            (context as Activity).onBackPressed()
        }
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvTitle).setTextColor(titleColor)
    }

    fun setTitle(title: String?) {
        this.title = title.value()
        findViewById<TextView>(R.id.tvTitle).text = this.title
    }


    fun setLogo(res: Int) {
        findViewById<ImageView>(R.id.ivBack)?.setImageResource(res)
    }

}
