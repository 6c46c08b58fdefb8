/*
 * Fixes the setup order for subclasses: onCreate drops the title, styles the status bar and sets
 * the layout, then calls initObservers, initView and initData before registering with EventBus
 * when registerEventBus returns true. The status bar is styled in one of two ways, chosen by
 * getImmersionBarResColor: either a drawable is painted on the platform's status bar background
 * view, or the work is handed to ImmersionBar. onDestroy unregisters under the same check, so
 * registerEventBus must return the same value both times.
 */
package com.app.baselib.v

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.app.baselib.R
import com.app.baselib.ext.LoadingDialogHelper
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity() {

    private val loadingDialog: LoadingDialogHelper by lazy { LoadingDialogHelper() }
    var statusBarView: View? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, which follows.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setupStatusBar()
        setContentView(getLayoutResId())
        initObservers()
        initView(savedInstanceState)
        initData(savedInstanceState)
        // Registration comes last, so no event reaches the activity while it is still
        // initialising.
        initEventBus()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (registerEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun initEventBus() {
        if (registerEventBus()) {
            EventBus.getDefault().register(this)
        }
    }

    //资源图片，可以为渐变
    open fun getStatusBarDrawableRes(): Int {
        return R.drawable.gradient_activity_topic_bg
    }

    private fun setupStatusBar() {
        val immersionBarResColor = getImmersionBarResColor()
        // Zero means no ImmersionBar color, so the drawable path is used.
        if (immersionBarResColor == 0) {
            // Deferred until the main queue is idle, after onCreate returns; returning false
            // removes the handler, so it runs once.
            Looper.myQueue().addIdleHandler {
                val statusBarDrawableRes = getStatusBarDrawableRes()
                initStatusBar(statusBarDrawableRes)
                // Each layout change of the decor view sets the background again.
                window.decorView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    initStatusBar(statusBarDrawableRes)
                }
                false
            }
        } else {
            val bar = ImmersionBar.with(this)
            bar.statusBarDarkFont(true)
            bar.navigationBarEnable(false)
            // The color resource is passed as the status bar color while content is kept clear of
            // the system bars.
            bar.fitsSystemWindows(true, immersionBarResColor)
            //底部输入框不被遮挡
            bar.keyboardEnable(true);
            bar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            bar.setOnKeyboardListener { isPopup, keyboardHeight ->
                onKeyboardToggle(isPopup, keyboardHeight)
            }
            bar.init()
        }
    }

    internal fun initStatusBar(statusBarDrawableRes: Int) {
        // The view is cached once found; while the platform view is absent, it is looked up again
        // on each call and nothing is painted.
        statusBarView = statusBarView ?: let {
            val identifier =
                resources.getIdentifier("statusBarBackground", "id", "android")
            window.findViewById<View?>(identifier)
        }
        statusBarView?.setBackgroundResource(statusBarDrawableRes)
    }

    open val loadingHelper: LoadingDialogHelper
        get() = loadingDialog

    open fun registerEventBus(): Boolean {
        return false
    }

    /**
     * A nonzero color resource id switches setupStatusBar to the ImmersionBar path.
     */
    open fun getImmersionBarResColor(): Int {
        return 0
    }

    open fun isTranslucentActivity(): Boolean {
        return false
    }

    private fun onKeyboardToggle(popup: Boolean, keyboardHeight: Int) {

    }

    abstract fun getLayoutResId(): Int

    abstract fun initObservers()

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData(savedInstanceState: Bundle?)
}
