package com.app.baselib.v

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import org.greenrobot.eventbus.EventBus

/**
 * The view comes from getLayoutId(); init() runs once it exists, so requireView() works there.
 * EventBus registration follows the view's lifetime, as in BaseFragment.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * attachToRoot is false because the dialog adds the view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs before registration, so this fragment gets no non-sticky event posted during
        // init.
        init(savedInstanceState)
        // Registration here pairs with unregistration in onDestroyView. registerEventBus() must
        // give the same answer at both points.
        if (registerEventBus()) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog is shown in super.onStart, so its window exists here.
        dialog?.window?.let { setWindow(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (registerEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Window hook; subclasses usually call setWindowParam here.
     */
    open fun setWindow(window: Window) {}

    /**
     * width and height are pixels or LayoutParams constants; animStyle 0 keeps the default
     * animation.
     */
    fun setWindowParam(
        window: Window,
        width: Int,
        height: Int,
        gravity: Int,
        dimAmount: Float,
        animStyle: Int,
        cancelable: Boolean
    ) {
        // The default background is inset, so it is replaced for the size to reach the edges.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The transparent background is set first, so a MATCH_PARENT size is not shrunk by the
        // default inset.
        window.setLayout(width, height)
        window.setGravity(gravity)
        window.setDimAmount(dimAmount)
        if (animStyle != 0) window.setWindowAnimations(animStyle)
        // One flag covers both the back press and a touch outside.
        isCancelable = cancelable
    }

    abstract fun init(savedInstanceState: Bundle?)

    abstract fun getLayoutId(): Int

    open fun registerEventBus(): Boolean = false
}
