// Stand-in for MagicIndicator's CommonNavigatorAdapter (not on Maven Central): makes the tabs.
package com.app.baselib.weight.magicindicator.buildins.commonnavigator.abs

import android.content.Context

/**
 * Has no notifyDataSetChanged, unlike the library's adapter; here only setting the navigator's
 * adapter again rebuilds the titles.
 */
abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int

    /** The title of tab [index]; it must be a View. */
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView

    /** The indicator drawn under the selected title (a View), or null for none. */
    abstract fun getIndicator(context: Context): IPagerIndicator?
}
