/*
 * Bottom-anchored dialog fragment that loads age options from HomeVM into a list and sends the
 * tapped option back to the view model. init sets up the list and registers observers on agesApi
 * and applyAgesApi before calling fetchAges, so the fetch result arrives at a registered observer.
 * A failed fetch, or a finished apply that succeeds or fails, leads to
 * WXHelper.startMiniAppAfterConfirm.
 */
package com.lanrolin.app.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.baselib.utils.showToast
import com.app.baselib.v.BaseDialogFragment
import com.lanrolin.app.R
import com.lanrolin.app.common.WXHelper
import com.lanrolin.app.ui.home.vm.HomeVM

class AgesDialog : BaseDialogFragment() {
    private val vm: HomeVM by viewModels()
    private val adapter = AgesAdapter()

    override fun init(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // A tap sends the item's key, converted with toInt, to applyAges; the dialog stays open
        // until applyAgesApi reports back.
        adapter.setOnItemClickListener { _, view, position ->
            val item = adapter.getItem(position)
            vm.applyAges(item.key.toInt())
        }
        vm.agesApi.observer(this, {
            adapter.setNewInstance(it.toMutableList())
        }) {
            WXHelper.startMiniAppAfterConfirm(requireContext())
        }
        vm.applyAgesApi.observer(this, {
            WXHelper.startMiniAppAfterConfirm(requireContext())
            dismiss()
        }) {
            it.showToast()
            WXHelper.startMiniAppAfterConfirm(requireContext())
            dismiss()
        }
        vm.fetchAges()
    }


    override fun setWindow(window: Window) {
        setWindowParam(window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM,0.5f,0,true)
    }

    override fun getLayoutId(): Int = R.layout.dialog_ages

    override fun registerEventBus(): Boolean = false
}
