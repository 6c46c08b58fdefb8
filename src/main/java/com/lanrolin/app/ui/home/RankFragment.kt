/*
 * Shows the ranked course list from HomeVM.rankApi, loaded on first show and on every pull to
 * refresh. Success replaces the whole list. Failure ends the refresh and shows the message as a
 * toast, with no separate error layout. Tapping a row opens that course's detail.
 */
package com.lanrolin.app.ui.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.app.baselib.ext.value
import com.app.baselib.v.BaseFragment
import com.app.baselib.weight.refresh.RefreshRecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lanrolin.app.R
import com.lanrolin.app.ui.course.CourseDetailActivity
import com.lanrolin.app.ui.home.vm.HomeVM
import kotlinx.android.synthetic.main.fragment_rank.*

/**
 * 排行榜：按学习人数排序的课程
 */
class RankFragment : BaseFragment(), RefreshRecyclerView.OnRefreshListener, OnItemClickListener {
    // Its own ViewModel, scoped to this fragment and separate from HomeFragment's.
    private val vm: HomeVM by viewModels()
    private val rankAdapter = RecommendCoursesAdapter()

    override fun getLayoutResId() = R.layout.fragment_rank

    override fun initView(savedInstanceState: Bundle?) {
        refreshView.init(rankAdapter, this, null, this, false)
    }

    override fun initObservers() {
        vm.rankApi.observer(viewLifecycleOwner, {
            refreshView.finish(it)
            rankAdapter.setNewInstance(it.toMutableList())
        }, {
            refreshView.finish()
            ToastUtils.showShort(it)
        })
    }

    override fun lazyLoadData() {
        vm.fetchRank()
    }

    // page is ignored; the ranking always comes in one request.
    override fun onRefresh(page: Int) {
        vm.fetchRank()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        CourseDetailActivity.start(requireContext(), rankAdapter.getItem(position).id.value())
    }
}
