/*
 * Inflates a subclass layout into a full-width, focusable popup that outside touches dismiss.
 * showAsDropDown fades a subclass mask view in over 400 ms, and dismiss hides the mask at once.
 */
package com.app.baselib.v

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.app.baselib.R

abstract class BasePopupWindow(var context: Context) : PopupWindow(), View.OnClickListener {

    /**
     * Inflated during the base constructor, as are the calls in init. So initPopupWindowLayout,
     * getCustomAnimationStyle and init run before the subclass's own properties are initialised
     * and can rely only on context and constants.
     */
    private var customView: View =
        View.inflate(context, initPopupWindowLayout(), null)

    private var isDismiss = false

    abstract fun init()

    init {
        contentView = customView
        setBackgroundDrawable(null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        animationStyle = getCustomAnimationStyle()
        isFocusable = true //设置弹窗内可点击

        isOutsideTouchable = true //设置弹窗外可点击
        update() //刷新状态
        init()
    }

    abstract fun getCustomAnimationStyle(): Int

    fun getCustomContentView(): View {
        return customView
    }

    abstract fun initPopupWindowLayout(): Int

    abstract fun getMaskView(): View?

    override fun showAsDropDown(anchor: View?) {
        try {
            getMaskView()?.animate()?.alpha(1f)?.setDuration(400)?.start()
            isDismiss = false
            super.showAsDropDown(anchor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        super.dismiss()
        getMaskView()?.alpha = 0f
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only a click on the ivClose view dismisses; other ids are ignored.
            R.id.ivClose -> {
                dismiss()
            }
        }
    }
}
