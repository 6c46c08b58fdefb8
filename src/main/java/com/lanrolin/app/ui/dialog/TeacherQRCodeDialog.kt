/*
 * Centered dialog that shows a QR image loaded from qrCode and lets the user save it to the
 * gallery. The tvSaveToGalley view both shows the content caption and acts as the save button.
 * getBitmap hands the image to its callback, which stores it in qrCodeBitmap and shows it. A save
 * tap requests storage permission through XXPermissions; only when every permission is granted
 * does it write qrCodeBitmap with GalleyUtil and, on success, show a toast and call
 * IntentAppUtils.startWX.
 */
package com.lanrolin.app.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.app.baselib.ext.getBitmap
import com.app.baselib.utils.GalleyUtil
import com.app.baselib.utils.IntentAppUtils
import com.app.baselib.v.BaseDialog
import com.blankj.utilcode.util.ToastUtils
import com.lanrolin.app.R
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

class TeacherQRCodeDialog(
    context: Context,
    var qrCode: String? = null,
    var content: String? = "咨询上课时间（加老师微信）"
) : BaseDialog(context) {

    /**
     * Stays null until getBitmap's callback runs; a save tapped before then passes null to
     * GalleyUtil.saveBitmap.
     */
    internal var qrCodeBitmap: Bitmap? = null

    override fun init(savedInstanceState: Bundle?) {
        with(findViewById<TextView>(R.id.tvSaveToGalley)) {
            text = content
        }
        with(findViewById<ImageView>(R.id.ivQRCodeImage)) {
            // The loaded bitmap is kept for saving and also set on the image view.
            getBitmap(qrCode) {
                qrCodeBitmap = it
                setImageBitmap(it)
            }
        }

        findViewById<TextView>(R.id.tvSaveToGalley)
            .setOnClickListener {
                XXPermissions.with(context)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            // 授权成功
                            if (all) {
                                // The file name is the current time in milliseconds, so a save at
                                // 1700000000000 ms is named "1700000000000" and later saves get
                                // different names. The toast and startWX run only when saveBitmap
                                // returns true.
                                if (GalleyUtil.saveBitmap(
                                        qrCodeBitmap,
                                        System.currentTimeMillis().toString()
                                    )
                                ) {
                                    ToastUtils.showShort("微信已保存到相册")
                                    IntentAppUtils.startWX()
                                }
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            // A denial that is not permanent ends with no message, and a later tap
                            // asks again.
                            if (never) {
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(context, permissions)
                            }
                        }
                    })

            }

    }

    override fun getLayoutId(): Int = R.layout.dialog_teacher_qrcode

    override fun getDialogAnimStyle(): Int = 0

    override fun getDialogGravity(): Int = Gravity.CENTER

    override fun registerEventBus(): Boolean = false
}
