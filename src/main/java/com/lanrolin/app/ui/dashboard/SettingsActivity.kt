/*
 * Offers two ways to sign out. Both clear the stored user through AppStat, close every open
 * activity and launch LoginActivity; the second also shows a toast.
 */
package com.lanrolin.app.ui.dashboard

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.app.baselib.v.BaseActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanrolin.app.R
import com.lanrolin.app.cache.AppStat
import com.lanrolin.app.ui.login.LoginActivity

class SettingsActivity : BaseActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_settings
    override fun getImmersionBarResColor(): Int = R.color.white

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initObservers() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The nullable lookup with a safe call leaves this action unwired if the layout lacks the
        // id.
        findViewById<FrameLayout?>(R.id.flLoginOut)?.setOnClickListener {
            AppStat.clearUser()
            // The user is cleared first, and LoginActivity starts after the close-all so it is not
            // closed with the others.
            ActivityUtils.finishAllActivities()
            startActivity(Intent(this, LoginActivity::class.java))
        }

        findViewById<FrameLayout?>(R.id.flUserOut)?.setOnClickListener {
            AppStat.clearUser()
            ActivityUtils.finishAllActivities()
            startActivity(Intent(this, LoginActivity::class.java))
            ToastUtils.showShort("已注销")
        }
    }
}
