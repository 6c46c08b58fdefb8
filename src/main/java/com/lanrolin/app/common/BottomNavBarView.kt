/*
 * Bottom tab bar that inflates its radio-group layout into itself once inflation finishes and maps
 * between radio button ids and tab positions 0, 1 and 2. User taps flow from the RadioGroup to the
 * single registered OnBottomBarChange as a position. scrollSelected and changeSelected go the
 * other way and check the button for a position. Unknown ids or positions fall back to the home
 * tab.
 */
package com.lanrolin.app.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RadioGroup
import com.lanrolin.app.R

class BottomNavBarView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var onBottomBarChange: OnBottomBarChange? = null

    fun setOnBottomBarListener(onBottomBarChange: OnBottomBarChange) {
        this.onBottomBarChange = onBottomBarChange
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val view = LayoutInflater.from(context).inflate(R.layout.view_bottom_bar, this)
        // Inflating with this view as root returns this view, so the lookup finds the group now
        // inside it. Any id other than rank or dash reports 0, including -1 from a cleared check.
        view?.findViewById<RadioGroup>(R.id.radioGroup)?.setOnCheckedChangeListener { _, i ->
            onBottomBarChange?.onBottomBarCheckedChange(
                when (i) {
                    R.id.radioRank -> 1
                    R.id.radioDash -> 2
                    else -> {
                        0
                    }
                }
            )
        }
    }

    private var initiativeCheck = false
    /**
     * Position 1 checks rank, 2 checks dash, and anything else checks home. RadioGroup.check fires
     * the listener set in onFinishInflate, so the callback also receives this position.
     */
    fun scrollSelected(position: Int) {
        initiativeCheck = true
        findViewById<RadioGroup>(R.id.radioGroup)?.check(
            when (position) {
                1 -> R.id.radioRank
                2 -> R.id.radioDash
                else -> {
                    R.id.radioHome
                }
            }
        )
    }
    /**
     * Same mapping as scrollSelected, so the registered callback is notified here too.
     */
    fun changeSelected(position: Int) {
        findViewById<RadioGroup>(R.id.radioGroup)?.check(
            when (position) {
                1 -> R.id.radioRank
                2 -> R.id.radioDash
                else -> {
                    R.id.radioHome
                }
            }
        )
    }


    interface OnBottomBarChange {
        fun onBottomBarCheckedChange(position: Int)
    }


}
