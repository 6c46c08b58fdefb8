/*
 * Shows the current user's name from AppStat and turns each menu entry into a navigation action:
 * four open a dashboard activity, and one hands off to WXHelper. All of the wiring happens in
 * initView, which looks up views through requireView(), so it has to run after the fragment's view
 * exists.
 */
package com.lanrolin.app.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.app.baselib.ext.value
import com.app.baselib.v.BaseFragment
import com.lanrolin.app.R
import com.lanrolin.app.cache.AppStat
import com.lanrolin.app.common.WXHelper
import com.lanrolin.app.ui.dashboard.AboutAppActivity
import com.lanrolin.app.ui.dashboard.CollectActivity
import com.lanrolin.app.ui.dashboard.MineCoursesActivity
import com.lanrolin.app.ui.dashboard.SettingsActivity

class DashboardFragment : BaseFragment() {
    /**
     * Layout resource handed to BaseFragment for this screen.
     */
    override fun getLayoutResId() = R.layout.fragment_dashboard

    override fun initView(savedInstanceState: Bundle?) {
        //个人数据
        val user = AppStat.user
        // The safe call never takes effect, because findViewById with a type argument returns a
        // platform type. value() turns a missing user or username into the text shown.
        requireView().findViewById<TextView>(R.id.tvUserName)?.text = user?.username.value()

        // Each listener builds an explicit Intent from the host activity at click time, not when
        // initView runs.
        requireView().findViewById<TextView>(R.id.tvMenu1).setOnClickListener {
            startActivity(Intent(activity, CollectActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.tvMenu2).setOnClickListener {
            startActivity(Intent(activity, MineCoursesActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvMenu5).setOnClickListener {
            startActivity(Intent(activity, SettingsActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvMenu4).setOnClickListener {
            startActivity(Intent(activity, AboutAppActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.tvMenu6).setOnClickListener {
            // requireContext() throws if the fragment is detached when tapped; any confirmation
            // step happens inside WXHelper.
            WXHelper.startMiniAppAfterConfirm(requireContext())
        }


    }
}
