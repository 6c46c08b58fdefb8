/*
 * Shows the page whose address arrives in the url extra, with JavaScript on, and copies each page
 * title into the top bar. intent() is the entry point that puts the extra. Closing the screen
 * always posts a WebCloseEvent, no matter who opened it.
 */
package com.lanrolin.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.app.baselib.ext.value
import com.app.baselib.v.BaseActivity
import com.lanrolin.app.R
import com.lanrolin.app.model.WebCloseEvent
import kotlinx.android.synthetic.main.activity_web_view.*
import org.greenrobot.eventbus.EventBus

/**
 * 网页：协议、隐私政策和开屏广告页面
 */
class WebViewActivity : BaseActivity() {

    override fun getLayoutResId() = R.layout.activity_web_view

    override fun getImmersionBarResColor() = R.color.white

    override fun initView(savedInstanceState: Bundle?) {
        webView.settings.javaScriptEnabled = true
        // Links open inside this page rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                navTopBar.setTitle(title)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // value() turns a missing extra into an empty string, so loadUrl never receives null.
        webView.loadUrl(intent.getStringExtra(URL).value())
    }

    override fun initObservers() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The splash screen waits for this after a tap on its ad.
        EventBus.getDefault().post(WebCloseEvent())
    }

    companion object {
        private const val URL = "url"

        /**
         * Despite its name, this starts the screen rather than returning an Intent; url may be
         * null.
         */
        fun intent(context: Context, url: String?) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(URL, url)
            context.startActivity(intent)
        }
    }
}
