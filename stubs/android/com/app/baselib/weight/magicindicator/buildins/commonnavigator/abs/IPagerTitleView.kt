// Stand-in for MagicIndicator's IPagerTitleView (not on Maven Central): a tab title.
package com.app.baselib.weight.magicindicator.buildins.commonnavigator.abs

/**
 * The library's methods also take index and totalCount, and onEnter and onLeave a leftToRight
 * flag.
 */
interface IPagerTitleView {
    fun onSelected()

    fun onDeselected()

    /** Its page comes in: [fraction] goes from 0 (not selected) to 1 (selected). */
    fun onEnter(fraction: Float)

    /** Its page goes out: [fraction] goes from 0 (selected) to 1 (not selected). */
    fun onLeave(fraction: Float)
}
