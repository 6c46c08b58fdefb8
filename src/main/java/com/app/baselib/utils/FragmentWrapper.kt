/*
 * Pairs a fragment with the tag FragmentHelper uses, which defaults to the fragment's class name.
 */
package com.app.baselib.utils

import androidx.fragment.app.Fragment

class FragmentWrapper(var fragment: Fragment) {
    var title: String? = fragment.javaClass.name
}
