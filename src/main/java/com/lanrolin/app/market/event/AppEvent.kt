package com.lanrolin.app.market.event

/**
 * A conversion event reported to the app market through MarketUtils.postEvent.
 */
class AppEvent(val event: Event)
