package com.app.baselib.model

/**
 * Posted through EventBus for sign error codes 10001-10003; subscribers decide what to do,
 * e.g. log in again.
 */
class SignErrorEvent
