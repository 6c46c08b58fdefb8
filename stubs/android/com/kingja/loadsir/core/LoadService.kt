// Stand-in for LoadSir's LoadService (com.kingja:loadsir, not on Maven Central): switches a
// registered view between itself (success) and the callbacks' status layouts.
package com.kingja.loadsir.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kingja.loadsir.callback.Callback

class LoadService<T> internal constructor(
    private val target: View,
    callbacks: List<Callback>,
    defaultCallback: Class<out Callback>?,
    private val listener: Callback.OnReloadListener
) {
    private val layout = FrameLayout(target.context)
    private val callbacks = callbacks.associateBy { it.javaClass }
    // Status layouts, inflated the first time each is shown.
    private val views = HashMap<Class<out Callback>, View>()

    /** The layout that holds the target; for a target without a parent, the caller places it. */
    val loadLayout: View get() = layout

    init {
        // The layout holds the target and takes its place (same index and LayoutParams) in its
        // parent, if it has one.
        val parent = target.parent as? ViewGroup
        val index = parent?.indexOfChild(target) ?: -1
        val params = target.layoutParams
        parent?.removeViewAt(index)
        layout.addView(target, MATCH, MATCH)
        parent?.addView(layout, index, params)
        if (defaultCallback != null) showCallback(defaultCallback) else showSuccess()
    }

    fun showCallback(callback: Class<out Callback>) {
        val shown = views.getOrPut(callback) {
            val res = callbacks[callback]?.onCreateView()
                ?: throw IllegalArgumentException("${callback.name} is not added to LoadSir")
            LayoutInflater.from(layout.context).inflate(res, layout, false).also { view ->
                view.setOnClickListener { listener.onReload(it) }
                layout.addView(view, MATCH, MATCH)
            }
        }
        // The target stays in the layout (hidden), so views looked up inside it still resolve.
        target.visibility = View.GONE
        views.values.forEach { it.visibility = if (it === shown) View.VISIBLE else View.GONE }
    }

    fun showSuccess() {
        views.values.forEach { it.visibility = View.GONE }
        target.visibility = View.VISIBLE
    }

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
