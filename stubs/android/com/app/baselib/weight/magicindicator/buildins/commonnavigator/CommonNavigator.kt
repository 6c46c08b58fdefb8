// Stand-in for MagicIndicator's CommonNavigator (not on Maven Central): a scrollable row of the
// adapter's titles with its indicator under the selected one.
package com.app.baselib.weight.magicindicator.buildins.commonnavigator

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.app.baselib.weight.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.app.baselib.weight.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.app.baselib.weight.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * The library's CommonNavigator is a FrameLayout that holds its scroll view; this stub is the
 * HorizontalScrollView itself.
 */
class CommonNavigator(context: Context) : HorizontalScrollView(context) {
    private val titleRow = LinearLayout(context)
    private val titles = mutableListOf<IPagerTitleView>()
    private var indicator: IPagerIndicator? = null
    private var selected = 0
    private var scrolledPosition = 0
    private var scrolledOffset = 0f

    /** Setting it builds one title per item, and the indicator. */
    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            build()
        }

    init {
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
    }

    private fun build() {
        removeAllViews()
        titleRow.removeAllViews()
        titles.clear()
        val adapter = adapter ?: return
        // The indicator is added first, so it is drawn behind the titles.
        val container = FrameLayout(context)
        indicator = adapter.getIndicator(context)?.also {
            container.addView(it as View, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
        for (i in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, i)
            titles.add(title)
            titleRow.addView(title as View, LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        }
        container.addView(titleRow, FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        addView(container, LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        selected = selected.coerceIn(0, (titles.size - 1).coerceAtLeast(0))
        scrolledPosition = selected
        scrolledOffset = 0f
        showSelected()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Titles' bounds in the row are also bounds in the indicator, which starts at the same place.
        indicator?.onPositionDataProvide(
            (0 until titleRow.childCount).map {
                val title = titleRow.getChildAt(it)
                Rect(title.left, title.top, title.right, title.bottom)
            }
        )
        indicator?.onPageScrolled(scrolledPosition, scrolledOffset, 0)
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        scrolledPosition = position
        scrolledOffset = positionOffset
        indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        // The page at position goes out as the one after it comes in; every other title is plain.
        titles.forEachIndexed { i, title ->
            when (i) {
                position -> title.onLeave(positionOffset)
                position + 1 -> title.onEnter(positionOffset)
                else -> title.onDeselected()
            }
        }
    }

    fun onPageSelected(position: Int) {
        selected = position
        showSelected()
        // Scrolls the row so the selected title sits in the middle when it can.
        val title = titleRow.getChildAt(position) ?: return
        smoothScrollTo(title.left + title.width / 2 - width / 2, 0)
    }

    fun onPageScrollStateChanged(state: Int) {
        // Once the pager rests, settles any title a skipped-over scroll left half blended.
        if (state == ViewPager.SCROLL_STATE_IDLE) showSelected()
    }

    private fun showSelected() {
        titles.forEachIndexed { i, title ->
            if (i == selected) title.onSelected() else title.onDeselected()
        }
    }
}
