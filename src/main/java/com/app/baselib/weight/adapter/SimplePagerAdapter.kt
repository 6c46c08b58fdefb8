/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter. setupFragments
 * fills the list and returns the adapter for chaining, and getItem and getCount read straight from
 * that list.
 */
package com.app.baselib.weight.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * @Description 简单的FragmentPagerAdapter适配器
 * FragmentPagerAdapter 会把第一次显示的Fragment一直保存在内存中，从而减少了Fragment资源的回收，
 * 因此比较适合静态的少量Fragment切换处理，但是数量如果非常多的话就很容易造成性能问题；
 */
class SimplePagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {

    val items = ArrayList<Fragment>()

    internal fun setupFragments(vararg fragments: Fragment): SimplePagerAdapter {
        // Clearing first means a repeated call replaces the fragments instead of appending to
        // them.
        items.clear()
        items.addAll(fragments)
        return this
    }

    override fun getItem(position: Int): Fragment {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }
}
