// Stand-in for XXPermissions' OnPermissionCallback (com.hjq:xxpermissions, not on Maven Central).
package com.hjq.permissions

interface OnPermissionCallback {
    /** [all] is true when every requested permission is held. */
    fun onGranted(permissions: MutableList<String>, all: Boolean)

    /** [never] is true when the denied permissions can no longer be asked for by a dialog. */
    fun onDenied(permissions: MutableList<String>, never: Boolean)
}
