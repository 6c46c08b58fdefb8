/*
 * Feeds a ViewPager2 from a list of fragments held in a mutable property. createFragment returns
 * the list entry itself, and the item count is the list size; replacing the list does not by
 * itself refresh the pager.
 */
package com.app.baselib.weight.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * @Description: ViewPager2: Fragment状态的数据类型适配器
 */
class SimpleViewpager2FragmentAdapter(
    fragmentActivity: FragmentActivity,
    fragments: List<Fragment>
) :
    FragmentStateAdapter(fragmentActivity) {
    var fragments: List<Fragment> = fragments

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

}
