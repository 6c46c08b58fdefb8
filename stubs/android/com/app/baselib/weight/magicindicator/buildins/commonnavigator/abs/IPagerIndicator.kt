// Stand-in for MagicIndicator's IPagerIndicator (not on Maven Central): the mark under the tabs.
package com.app.baselib.weight.magicindicator.buildins.commonnavigator.abs

import android.graphics.Rect

/**
 * The library's interface also has onPageSelected and onPageScrollStateChanged, and takes
 * PositionData rather than Rect.
 */
interface IPagerIndicator {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    /** The titles' bounds, in the indicator's own coordinates. */
    fun onPositionDataProvide(positions: List<Rect>)
}
