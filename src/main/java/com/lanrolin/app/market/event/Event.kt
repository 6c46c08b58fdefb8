package com.lanrolin.app.market.event

/**
 * Conversion events: the first launch (ACTIVATION, on the splash screen) and a login
 * (REGISTER_SUCCESS).
 */
enum class Event {
    ACTIVATION,
    REGISTER_SUCCESS
}
