/*
 * Shows a centered dialog with two text links that open web pages in WebViewActivity and two
 * buttons that report the user's choice through callback. Each button then closes the dialog.
 */
package com.lanrolin.app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.app.baselib.v.BaseDialog
import com.lanrolin.app.R
import com.lanrolin.app.ui.WebViewActivity

class AboutUserDialog(context: Context, var callback: (agree: Boolean) -> Unit) :
    BaseDialog(context) {

    override fun init(savedInstanceState: Bundle?) {
        // Back presses and outside taps cannot close the dialog, so the user can only leave it
        // through the agree or cancel button, and each calls callback before closing.
        setCancelable(false)

        findViewById<TextView>(R.id.tvRegistration)
            .setOnClickListener {
                WebViewActivity.intent(
                    context,
                    "https://www.study-site.example/yhzx/zxxsjb.html"
                )
            }

        findViewById<TextView>(R.id.tvPrivate)
            .setOnClickListener {
                WebViewActivity.intent(context, "https://www.study-site.example/yhfw/zxxsja.html")
            }

        findViewById<TextView>(R.id.btnAgree)
            .setOnClickListener {
                // callback runs before dismiss(), so the caller gets the answer while the dialog
                // is still showing.
                callback.invoke(true)
                dismiss()
            }

        findViewById<TextView>(R.id.btnCancel)
            .setOnClickListener {
                callback.invoke(false)
                dismiss()
            }
    }

    override fun getLayoutId(): Int = R.layout.view_splash_about

    override fun getDialogAnimStyle(): Int = 0

    override fun getDialogGravity(): Int = Gravity.CENTER

    override fun registerEventBus(): Boolean = false
}
