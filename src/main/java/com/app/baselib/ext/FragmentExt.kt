/*
 * Fragment helpers built on one file-level list that every activity shares. selectFragment hides
 * each listed fragment, then shows the fragment at an index or appends one from a factory.
 * findFragmentByTags rebuilds the list from the manager using the class-name plus "_tag" scheme
 * that the default addFragment tags follow. clearFragments empties the list.
 */
package com.app.baselib.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * A list index is the index that selectFragment expects.
 */
private val fragments = mutableListOf<Fragment>()
fun FragmentActivity.addFragment(fragment: Fragment, frameId: Int): Fragment {
    supportFragmentManager.beginTransaction()
        .add(frameId, fragment, "${fragment.javaClass.name}_tag").commitAllowingStateLoss()
    return fragment
}

fun FragmentActivity.addFragment(fragment: Fragment, frameId: Int, tag: String = fragment.javaClass.name + "_tag") {
    supportFragmentManager.beginTransaction().add(frameId, fragment, tag).commitAllowingStateLoss()
}

fun FragmentActivity.findFragmentByTag(tag: String) {
    val fragment = supportFragmentManager.findFragmentByTag(tag)
    if (fragment != null) {
        fragments.add(fragment)
    }
}

fun FragmentActivity.findFragmentByTags() {
    // Copied first because the loop refills the same list; fragments the manager no longer holds
    // are dropped.
    val oldFragments = fragments.toList()
    fragments.clear()
    oldFragments.forEach {
        val fragment = supportFragmentManager.findFragmentByTag("${it.javaClass.name}_tag")
        if (fragment != null) {
            fragments.add(fragment)
        }
    }
}

fun FragmentTransaction.hideFragments() {
    fragments.forEach {
        hide(it)
    }
}

fun FragmentActivity.selectFragment(index: Int, addFragment: () -> Fragment) {
    val transaction = supportFragmentManager.beginTransaction()
    transaction.hideFragments()
    // An index past the end appends the factory's fragment, but this transaction does not add it
    // to the manager, so the factory must attach it itself.
    fragments.getOrNull(index)?.let {
        transaction.show(it)
    } ?: run {
        fragments.add(addFragment())
    }
    transaction.commitAllowingStateLoss()
}

inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().func().commitAllowingStateLoss()
}

fun clearFragments() {
    fragments.clear()
}
