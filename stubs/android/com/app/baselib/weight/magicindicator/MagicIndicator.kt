// Stand-in for MagicIndicator's MagicIndicator (not on Maven Central): holds a navigator and
// passes the pager's callbacks on to it.
package com.app.baselib.weight.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.app.baselib.weight.magicindicator.buildins.commonnavigator.CommonNavigator

class MagicIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Setting it makes the navigator this indicator's only child. */
    var navigator: CommonNavigator? = null
        set(value) {
            if (field === value) return
            field = value
            removeAllViews()
            if (value != null) addView(value, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        navigator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }

    fun onPageScrollStateChanged(state: Int) {
        navigator?.onPageScrollStateChanged(state)
    }
}
