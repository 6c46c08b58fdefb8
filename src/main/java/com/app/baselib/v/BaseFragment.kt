/*
 * Inflates getLayoutResId, optionally wraps it in a LoadSir load service, and runs initObservers,
 * initView, initData and EventBus registration for each new view. lazyLoadData runs once per view
 * on the first resume, posted to the view's queue. The show methods switch the LoadSir page:
 * success, error and empty are delayed 100 ms on a main-thread handler, while loading is
 * immediate. So a loading call made within 100 ms after showSuccessLayout is replaced when the
 * delayed success runs.
 */
package com.app.baselib.v

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.app.baselib.R
import com.app.baselib.weight.statuslayout.EmptyCallback
import com.app.baselib.weight.statuslayout.ErrorCallback
import com.app.baselib.weight.statuslayout.LoadingCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment(), Callback.OnReloadListener {
    private var loadSir: LoadService<*>? = null
    val loadService: LoadService<*>? get() = loadSir
    lateinit var mActivity: BaseActivity
    private var isFirst = true

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(getLayoutResId(), container, false)
        if (useLoadSir()) {
            // Wraps the child with id rootLayout when present, otherwise the whole inflated view,
            // whose load layout then becomes the fragment's view.
            val rootView = view.findViewById<View>(R.id.rootLayout)
            loadSir = LoadSir.getDefault().register(rootView ?: view, this)
            if (rootView == null) return loadSir?.loadLayout
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity; any other context throws ClassCastException here.
        mActivity = context as BaseActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset for each new view, so a view recreated from the back stack loads lazily again.
        isFirst = true
        initObservers()
        initView(savedInstanceState)
        initData()
        initEventBus()
    }

    override fun onResume() {
        super.onResume()
        onVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with registration in onViewCreated, so registration follows the view rather than
        // the fragment instance.
        if (registerEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun onVisible() {
        // isFirst keeps later resumes from reloading; the flag is cleared only when the posted
        // call runs.
        if (lifecycle.currentState == Lifecycle.State.STARTED && isFirst) {
            // If there is no view, nothing is posted and isFirst stays true.
            view?.post {
                lazyLoadData()
                isFirst = false
            }
        }
    }

    private fun initEventBus() {
        if (registerEventBus()) {
            EventBus.getDefault().register(this)
        }
    }

    open fun registerEventBus(): Boolean = false

    open fun lazyLoadData() {}

    abstract fun getLayoutResId(): Int

    open fun initObservers() {}

    abstract fun initView(savedInstanceState: Bundle?)

    open fun initData() {}

    /**
     * When this is false, loadService stays null and every show method does nothing.
     */
    open fun useLoadSir(): Boolean = false

    fun showSuccessLayout() {
        handler.postDelayed({
            loadService?.showSuccess()
        }, 100L)
    }

    fun showErrorLayout() {
        handler.postDelayed({
            loadService?.showCallback(ErrorCallback::class.java)
        }, 100L)
    }

    fun showEmptyLayout() {
        handler.postDelayed({
            loadService?.showCallback(EmptyCallback::class.java)
        }, 100L)
    }

    fun showLoadingLayout() {
        loadService?.showCallback(LoadingCallback::class.java)
    }

    /**
     * LoadSir calls this when a callback page asks to reload; the base only shows the loading
     * page, so any actual reload must come from an override.
     */
    override fun onReload(v: View?) {
        showLoadingLayout()
    }

}
