// Stand-in for MagicIndicator's ColorTransitionPagerTitleView (not on Maven Central): a title
// whose colour blends between normalColor and selectedColor as its page comes and goes.
package com.app.baselib.weight.magicindicator.buildins.commonnavigator.titles

import android.animation.ArgbEvaluator
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.app.baselib.weight.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class ColorTransitionPagerTitleView(context: Context) : TextView(context), IPagerTitleView {
    var normalColor = 0
    var selectedColor = 0
    private val evaluator = ArgbEvaluator()

    init {
        gravity = Gravity.CENTER
    }

    /**
     * The library leaves these two empty; this stub sets the final colour.
     */
    override fun onSelected() = setTextColor(selectedColor)

    override fun onDeselected() = setTextColor(normalColor)

    override fun onEnter(fraction: Float) =
        setTextColor(evaluator.evaluate(fraction, normalColor, selectedColor) as Int)

    override fun onLeave(fraction: Float) =
        setTextColor(evaluator.evaluate(fraction, selectedColor, normalColor) as Int)
}
