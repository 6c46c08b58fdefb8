/*
 * A CoroutineScope that launches the given block as soon as it is constructed. By default it runs
 * on the Main dispatcher under a fresh Job.
 */
package com.app.baselib.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 *  协程作用域，创建时即在其上下文中执行 launch
 *
 *   @param    coroutineContext        协程上下文
 **/
class NetScope(
    override var coroutineContext: CoroutineContext = Job() + Dispatchers.Main,
    block: () -> Unit
) : CoroutineScope {

    init {
        this.launch { block.invoke() }
    }
}
