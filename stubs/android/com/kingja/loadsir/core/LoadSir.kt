// Stand-in for LoadSir's LoadSir (com.kingja:loadsir, not on Maven Central): the app-wide set of
// status callbacks, and register() to wrap a view with them.
package com.kingja.loadsir.core

import android.view.View
import com.kingja.loadsir.callback.Callback

class LoadSir private constructor(
    private val callbacks: List<Callback>,
    private val defaultCallback: Class<out Callback>?
) {

    /** Puts a status layout in the target's place; it starts with the default callback. */
    fun register(target: View, listener: Callback.OnReloadListener): LoadService<*> =
        LoadService<Any>(target, callbacks, defaultCallback, listener)

    class Builder {
        private val callbacks = mutableListOf<Callback>()
        private var defaultCallback: Class<out Callback>? = null

        fun addCallback(callback: Callback): Builder = apply { callbacks.add(callback) }

        fun setDefaultCallback(callback: Class<out Callback>): Builder =
            apply { defaultCallback = callback }

        /** Makes this set the one getDefault() returns. */
        fun commit() {
            instance = LoadSir(callbacks.toList(), defaultCallback)
        }
    }

    companion object {
        private var instance: LoadSir? = null

        @JvmStatic
        fun beginBuilder(): Builder = Builder()

        @JvmStatic
        fun getDefault(): LoadSir = instance ?: LoadSir(emptyList(), null).also { instance = it }
    }
}
