/*
 * Builds the about screen. Two rows open web pages in WebViewActivity, and the update row only
 * shows a toast with the current version. The version label is set from a literal, and the data
 * and observer hooks are left empty.
 */
package com.lanrolin.app.ui.dashboard

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.app.baselib.utils.showToast
import com.app.baselib.v.BaseActivity
import com.lanrolin.app.R
import com.lanrolin.app.ui.WebViewActivity

/**
 * 关于我们 页面
 */
class AboutAppActivity : BaseActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_about_app

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initObservers() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<FrameLayout>(R.id.flysxyLayout).setOnClickListener {
            WebViewActivity.intent(this, "https://www.learning-site.example/yhfw/zxxsja.html")
        }

        findViewById<FrameLayout>(R.id.flRegisterLayout).setOnClickListener {
            WebViewActivity.intent(this, "https://www.learning-site.example/yhzx/zxxsjb.html")
        }

        // The version is a literal both in this toast and in the label below, so both must change
        // together when the version changes.
        findViewById<LinearLayout>(R.id.llCheckUpdate).setOnClickListener {
            "当前版本：1.0.10".showToast()
        }
        val tvAboutVersionName = findViewById<TextView>(R.id.tv_about_version_name)
        tvAboutVersionName.text = "版本号 v1.0.10"
    }

    override fun getImmersionBarResColor(): Int = R.color.white
}
