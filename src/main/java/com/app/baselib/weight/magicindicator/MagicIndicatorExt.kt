/*
 * Extension functions that connect a MagicIndicator to pagers and build its tab navigator. The two
 * bind functions forward every scroll, selection and scroll-state event from a ViewPager or
 * ViewPager2 to the indicator, so it follows swipes. The two builders create a CommonNavigator
 * whose adapter makes a color-transition title per tab, switches the ViewPager2 on click and can
 * supply a line indicator. The builders register no page callback themselves, so bind is what
 * makes the indicator track the pager.
 */
package com.app.baselib.weight.magicindicator

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.app.baselib.ext.dp2px
import com.app.baselib.weight.magicindicator.buildins.commonnavigator.CommonNavigator
import com.app.baselib.weight.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.app.baselib.weight.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.app.baselib.weight.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.app.baselib.weight.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.app.baselib.weight.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

fun ViewPager.bind(magicIndicator: MagicIndicator) {
    // Each listener call passes its arguments unchanged to the matching indicator method.
    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            magicIndicator.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            magicIndicator.onPageScrollStateChanged(state)
        }
    })
}

fun ViewPager2.bind(magicIndicator: MagicIndicator) {
    // ViewPager2 takes a callback class instead of a listener interface, but each override still
    // forwards its values unchanged.
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            magicIndicator.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            magicIndicator.onPageScrollStateChanged(state)
        }
    })
}

/**
 * Rich-text variant. The colors are resource ids resolved per title through
 * ContextCompat.getColor, and textSize is in dp. Each title also gets 3dp of extra line spacing
 * and horizontal padding.
 */
fun MagicIndicator.bindMarketSubIndicator(
    tabs: List<SpannableStringBuilder>,
    viewPager: ViewPager2,
    normalColor: Int,
    selectColor: Int,
    lineColor: Int,
    textSize: Float,
    useBottomLine: Boolean = true
) {
    // 滑块联动
    CommonNavigator(context).apply {
        adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabs.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ColorTransitionPagerTitleView(context).apply {
                    this.normalColor = ContextCompat.getColor(context, normalColor)
                    this.selectedColor = ContextCompat.getColor(context, selectColor)
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
                    text = tabs[index]
                    setOnClickListener {
                        viewPager.currentItem = index
                    }
                    setLineSpacing(context.dp2px(3f).toFloat(), 1f)
                    // The first tab gets 26dp of left padding instead of 22dp, which adds leading
                    // space before the row. Every tab has 22dp on the right.
                    if (index == 0) {
                        setPadding(context.dp2px(26f), 0, context.dp2px(22f), 0)
                    } else {
                        setPadding(context.dp2px(22f), 0, context.dp2px(22f), 0)
                    }
                }
            }

            // takeIf returns null when useBottomLine is false, so no line is drawn. The indicator
            // object is still built first.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return LinePagerIndicator(context).apply {
                    mode = LinePagerIndicator.MODE_EXACTLY
                    // While the line moves, its end edge follows a decelerating curve with factor
                    // 1.6. The 3dp height, 40dp width and 2dp radius are converted to pixels with
                    // dp2px.
                    endInterpolator = DecelerateInterpolator(1.6f)
                    setColors(ContextCompat.getColor(context, lineColor))
                    // 指标高度
                    lineHeight = context.dp2px(3f).toFloat()
                    lineWidth = context.dp2px(40f).toFloat()
                    roundRadius = context.dp2px(2f).toFloat()
                }.takeIf {
                    useBottomLine
                }
            }
        }
        // Assigning the navigator last installs the fully configured CommonNavigator into this
        // indicator.
        navigator = this
    }
}

/**
 * Plain-string variant of bindMarketSubIndicator with the same colors, click handling and line
 * setup. It adds no line spacing or padding per title, and the line has no corner radius.
 */
fun MagicIndicator.bindTextNavigator(
    tabs: List<String>,
    viewPager: ViewPager2,
    normalColor: Int,
    selectColor: Int,
    lineColor: Int,
    textSize: Float,
    useBottomLine: Boolean = true
) {
    // 滑块联动
    CommonNavigator(context).apply {
        this.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabs.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ColorTransitionPagerTitleView(context).apply {
                    this.normalColor = ContextCompat.getColor(context, normalColor)
                    this.selectedColor = ContextCompat.getColor(context, selectColor)
                    this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
                    this.text = tabs[index]
                    this.setOnClickListener {
                        // A click switches the pager directly. The indicator moves only through
                        // page callbacks, such as the one bind registers.
                        viewPager.currentItem = index
                    }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return LinePagerIndicator(context).apply {
                    this.mode = LinePagerIndicator.MODE_EXACTLY
                    this.endInterpolator = DecelerateInterpolator(1.6f)
                    this.setColors(ContextCompat.getColor(context, lineColor))
                    // 指标高度
                    this.lineHeight = context.dp2px(3f).toFloat()
                    this.lineWidth = context.dp2px(40f).toFloat()
                }.takeIf {
                    useBottomLine
                }
            }
        }
        // Inside apply, this is the CommonNavigator, so the label sends the assignment to the
        // MagicIndicator's navigator.
        this@bindTextNavigator.navigator = this
    }
}
