/*
 * Keeps one MaterialDialog with a custom progress view per helper; loading builds it lazily and
 * shows it if it is not already visible. The message, cancelable flag and progress tint are
 * applied only when the dialog is built, so later loading calls keep the first text until dismiss
 * clears the field. After dismiss, the next loading call builds a new dialog.
 */
package com.app.baselib.ext

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.app.baselib.R
import com.app.baselib.utils.SettingUtil

/**
 * 加载进度条弹框 辅助类
 */
class LoadingDialogHelper {

    /**
     * Null means no dialog has been built since construction or since the last dismiss.
     */
    private var loadingDialog: MaterialDialog? = null

    /**
     * For a FragmentActivity argument, Kotlin picks this overload over the Activity one because it
     * is more specific. It also registers the activity as the dialog's lifecycle owner.
     */
    fun loading(activity: FragmentActivity, message: String = "", cancelable: Boolean = true) {
        // A finishing activity gets neither a new dialog nor a show call.
        if (!activity.isFinishing) {
            if (loadingDialog == null) {
                //初始化加载progress弹框
                loadingDialog = MaterialDialog(activity).cancelable(cancelable)
                    .cancelOnTouchOutside(cancelable).cornerRadius(12F)
                    .customView(R.layout.layout_custom_progress_dialog_view)
                    .lifecycleOwner(activity)
                loadingDialog?.getCustomView()?.run {
                    //显示弹框消息
                    this.findViewById<TextView>(R.id.loading_tips).text =
                        message.ifEmpty { activity.getString(R.string.tips_loading) }
                    //进度条颜色
                    val progressBar = this.findViewById<ProgressBar>(R.id.progressBar)
                    val stateList = SettingUtil.getOneColorStateList(activity)
                    progressBar.indeterminateTintList = stateList
                }
            }
            // The !! holds because the field was either already set or assigned just above.
            if (!loadingDialog!!.isShowing()) {
                loadingDialog?.show()
            }
        }
    }

    /**
     * Same as the FragmentActivity overload, but without registering a lifecycle owner.
     */
    fun loading(activity: Activity, message: String = "", cancelable: Boolean = true) {
        if (!activity.isFinishing) {
            if (loadingDialog == null) {
                //初始化加载progress弹框
                loadingDialog = MaterialDialog(activity).cancelable(cancelable)
                    .cancelOnTouchOutside(cancelable).cornerRadius(12F)
                    .customView(R.layout.layout_custom_progress_dialog_view)
                loadingDialog?.getCustomView()?.run {
                    //显示弹框消息
                    this.findViewById<TextView>(R.id.loading_tips).text =
                        message.ifEmpty { activity.getString(R.string.tips_loading) }
                    //进度条颜色
                    val progressBar = this.findViewById<ProgressBar>(R.id.progressBar)
                    val stateList = SettingUtil.getOneColorStateList(activity)
                    progressBar.indeterminateTintList = stateList
                }
            }
            if (!loadingDialog!!.isShowing()) {
                loadingDialog?.show()
            }
        }
    }

    fun dismiss() {
        loadingDialog?.dismiss()
        // Clearing the field makes the next loading call build a fresh dialog with its new
        // message, cancelable flag and activity.
        loadingDialog = null
    }
}
