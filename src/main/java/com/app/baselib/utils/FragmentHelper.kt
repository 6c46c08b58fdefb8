/*
 * Shows one fragment at a time inside a container, switching between tabs. setupStatusFragments is
 * the entry point: setupFragments stores the manager and container, fills an index-to-wrapper map
 * once, then selects the tab saved in the bundle or tab 0. selectFragment hides every mapped
 * fragment found by its title tag, then shows the chosen one or adds it. bindSaveState writes the
 * current index for the next setupFragments call. setupFragments must run first, because the
 * manager starts null and no transaction is made without it.
 */
package com.app.baselib.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class FragmentHelper {

    private var fragmentManager: FragmentManager? = null
    /**
     * Keys are list positions and each wrapper's title is the fragment tag, so titles must differ
     * or two positions resolve to the same fragment.
     */
    private val fragmentMap: MutableMap<Int, FragmentWrapper> by lazy { mutableMapOf() }

    private var lastIndex = 0
    private var contentResId: Int = 0

    companion object {
        private const val TAB_INDEX = "index"
    }

    /**
     * 创建对应content下Fragment
     *
     * @param contentResId     Fragment容器
     * @param fragmentManager  Activity/Fragment中的fragmentManager
     * @param savedInstanceState 重建的bundle
     * @param fragments      数据源
     */
    fun setupFragments(
        contentResId: Int,
        fragmentManager: FragmentManager,
        savedInstanceState: Bundle?,
        fragments: List<FragmentWrapper>
    ) {
        if (fragments.isEmpty()) return
        this.contentResId = contentResId
        this.fragmentManager = fragmentManager

        // Filled only on the first call; while the map holds entries, a later list is ignored.
        if (fragmentMap.isEmpty()) {
            fragments.forEachIndexed { index, fragment ->
                fragmentMap[index] = fragment
            }
        }
        // A bundle without the key also gives 0.
        val index = savedInstanceState?.getInt(TAB_INDEX) ?: 0
        selectFragment(index)
    }

    /**
     * 隐藏所有的Fragment
     */
    private fun hideFragments(transaction: FragmentTransaction?) {
        if (fragmentMap.isNotEmpty()) {
            for ((_, value) in fragmentMap) {
                val fragment = fragmentManager?.findFragmentByTag(value.title)
                if (fragment != null && transaction != null) {
                    transaction.hide(fragment)
                }
            }
        }
    }

    /**
     * 切换Fragment
     */
    fun selectFragment(index: Int) {
        // Recorded even when no manager is set, so bindSaveState saves the requested index.
        lastIndex = index
        val transaction = fragmentManager?.beginTransaction()

        hideFragments(transaction)

        val wrapper = fragmentMap[index]
        // After recreation the manager restores fragments with their tags, so the restored
        // instance is shown and the wrapper's new fragment is not added.
        val fragment = fragmentManager?.findFragmentByTag(wrapper?.title)
        if (fragment != null) {
            transaction?.show(fragment)
        } else if (wrapper != null && transaction != null) {
            // An index with no wrapper adds nothing.
            transaction.add(contentResId, wrapper.fragment, wrapper.title)
        }
        // Allowing state loss lets a switch made after onSaveInstanceState commit instead of
        // throwing.
        transaction?.commitAllowingStateLoss()
    }

    /**
     * 记录切换了的Tab
     */
    fun bindSaveState(outState: Bundle) {
        outState.putInt(TAB_INDEX, lastIndex)
    }

    /**
     * 获取position对应的Fragment
     */
    fun getFragment(position: Int, fragmentManager: FragmentManager): Fragment? {
        val wrapper = fragmentMap[position]
        return fragmentManager.findFragmentByTag(wrapper?.title)
    }

    fun getCurrIndex() : Int = lastIndex
}
