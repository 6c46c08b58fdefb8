// Stand-in for XXPermissions' Permission (com.hjq:xxpermissions, not on Maven Central): the
// permission names the app asks for.
package com.hjq.permissions

object Permission {
    /** All files access; granted only on the system settings page (API 30+). */
    const val MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE"
}
