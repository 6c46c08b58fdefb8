// Stand-in for the app market's conversion reporting (an ad service, not rebuilt): it only writes
// the event to the log.
package com.lanrolin.app.market

import android.content.Context
import android.util.Log
import com.lanrolin.app.market.event.AppEvent

object MarketUtils {
    private const val TAG = "MarketUtils"

    @JvmStatic
    fun postEvent(context: Context, event: AppEvent) {
        Log.i(TAG, "conversion event ${event.event} of ${context.packageName}")
    }
}
