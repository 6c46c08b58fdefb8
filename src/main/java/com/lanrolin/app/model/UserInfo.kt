/*
 * Logged-in user fields, all nullable and defaulting to null.
 */
package com.lanrolin.app.model

class UserInfo(var id: String? = null, var userId: String? = null, var username: String? = null)
