// Stand-in for XXPermissions (com.hjq:xxpermissions, not on Maven Central): checks the requested
// permissions and reports them; it shows no request dialog of its own.
package com.hjq.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class XXPermissions private constructor(private val context: Context) {
    private val permissions = mutableListOf<String>()

    fun permission(vararg permissions: String): XXPermissions =
        apply { this.permissions.addAll(permissions) }

    /** onGranted(all = true) when all are held; otherwise onGranted for any held, then onDenied. */
    fun request(callback: OnPermissionCallback) {
        val granted = permissions.filter { isGranted(it) }.toMutableList()
        val denied = permissions.filterNot { it in granted }.toMutableList()
        if (denied.isEmpty()) {
            callback.onGranted(granted, true)
            return
        }
        if (granted.isNotEmpty()) callback.onGranted(granted, false)
        callback.onDenied(denied, denied.any { isNeverAsk(it) })
    }

    private fun isGranted(permission: String): Boolean = when {
        permission != Permission.MANAGE_EXTERNAL_STORAGE -> hasRuntime(permission)
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> Environment.isExternalStorageManager()
        // Before API 30 all files access is the plain storage permission.
        else -> hasRuntime(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun hasRuntime(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    // All files access (API 30+) can only be granted in settings; a runtime permission can no
    // longer be asked for when the system would show no rationale for it.
    private fun isNeverAsk(permission: String): Boolean {
        if (permission == Permission.MANAGE_EXTERNAL_STORAGE &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        ) return true
        val runtime = if (permission == Permission.MANAGE_EXTERNAL_STORAGE) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        } else permission
        val activity = context.activity() ?: return true
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, runtime)
    }

    private fun Context.activity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext?.activity()
        else -> null
    }

    companion object {
        @JvmStatic
        fun with(context: Context): XXPermissions = XXPermissions(context)

        /** Opens the app's page in the system settings, where the user can grant permissions. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun startPermissionActivity(context: Context, permissions: List<String>) {
            // Ignores the permissions and always opens the app's details page; the library picks
            // the page from them, such as all files access.
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.packageName, null)
            )
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
