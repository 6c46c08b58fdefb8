// Stand-in for MagicIndicator's LinePagerIndicator (not on Maven Central): a rounded line at the
// bottom, under the selected title, sliding to the next one as the page scrolls.
package com.app.baselib.weight.magicindicator.buildins.commonnavigator.indicators

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.app.baselib.weight.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {

    /**
     * The library has MODE_WRAP_CONTENT at 1 and MODE_EXACTLY at 2; here MODE_EXACTLY is 1 and
     * there is no wrap mode.
     */
    companion object {
        /** The line is as wide as the title view. */
        const val MODE_MATCH_EDGE = 0

        /** The line is lineWidth wide, centred under the title. */
        const val MODE_EXACTLY = 1
    }

    var mode = MODE_MATCH_EDGE

    /** Moves the line's right edge; the left edge moves linearly. */
    var endInterpolator: Interpolator = LinearInterpolator()
    var lineHeight = 3 * resources.displayMetrics.density
    var lineWidth = 0f
    var roundRadius = 0f

    private var colors = intArrayOf()
    private var positions = listOf<Rect>()
    private val line = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val evaluator = ArgbEvaluator()

    /** One colour per page, repeating; the line blends between them while scrolling. */
    fun setColors(vararg colors: Int) {
        this.colors = colors
        invalidate()
    }

    override fun onPositionDataProvide(positions: List<Rect>) {
        this.positions = positions
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positions.isEmpty()) return
        val current = positions[position.coerceIn(0, positions.size - 1)]
        val next = positions[(position + 1).coerceIn(0, positions.size - 1)]
        if (colors.isNotEmpty()) {
            val from = colors[position.coerceAtLeast(0) % colors.size]
            val to = colors[(position + 1).coerceAtLeast(0) % colors.size]
            paint.color = evaluator.evaluate(positionOffset, from, to) as Int
        }
        val left = left(current) + (left(next) - left(current)) * positionOffset
        val right = right(current) +
            (right(next) - right(current)) * endInterpolator.getInterpolation(positionOffset)
        line.set(left, height - lineHeight, right, height.toFloat())
        invalidate()
    }

    private fun left(title: Rect) =
        if (mode == MODE_EXACTLY) title.exactCenterX() - lineWidth / 2 else title.left.toFloat()

    private fun right(title: Rect) =
        if (mode == MODE_EXACTLY) title.exactCenterX() + lineWidth / 2 else title.right.toFloat()

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint)
    }
}
