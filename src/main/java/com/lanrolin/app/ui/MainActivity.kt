/*
 * Hosts the app's three main tabs in a pager and lets a bottom bar choose between them. initView
 * builds the adapter, turns off swiping and selects tab 0, and from then on the page changes only
 * through onBottomBarCheckedChange. Leaving the app needs a repeated back press.
 */
package com.lanrolin.app.ui

import android.os.Bundle
import com.app.baselib.utils.CommonUtil
import com.app.baselib.utils.showToast
import com.app.baselib.v.BaseActivity
import com.app.baselib.weight.adapter.SimpleViewpager2FragmentAdapter
import com.lanrolin.app.R
import com.lanrolin.app.common.BottomNavBarView
import com.lanrolin.app.ui.home.DashboardFragment
import com.lanrolin.app.ui.home.HomeFragment
import com.lanrolin.app.ui.home.RankFragment
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), BottomNavBarView.OnBottomBarChange {

    private lateinit var pagerAdapter: SimpleViewpager2FragmentAdapter


    override fun getLayoutResId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        pagerAdapter = SimpleViewpager2FragmentAdapter(
            this, mutableListOf(
                HomeFragment(),
                RankFragment(),
                DashboardFragment(),

            )
        )

        viewpager?.adapter = pagerAdapter

        // With swiping off, the shown page follows only the bottom bar's selection.
        viewpager?.isUserInputEnabled = false


        bottomBar?.setOnBottomBarListener(this)

        // Positions match the fragment list order: 0 is HomeFragment, 1 RankFragment and 2
        // DashboardFragment.
        bottomBar?.changeSelected(0)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initObservers() {

    }

    override fun onBottomBarCheckedChange(position: Int) {
        // Passing false skips the scroll animation, so a tab tap jumps straight to its page.
        viewpager?.setCurrentItem(position, false)
    }

    override fun getImmersionBarResColor(): Int {
        return R.color.white
    }

    override fun onBackPressed() {
        // A first back press only shows a toast, and the activity finishes only when the check
        // reports a repeated press.
        if (!CommonUtil.checkDuplicateBackPress()) {
            "再按一次退出".showToast()
            return
        }
        super.onBackPressed()
    }


}
