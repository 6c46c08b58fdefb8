/*
 * Lists the free courses from the home page request. The request runs lazily on first show, on
 * pull to refresh, and on reload from the error layout. Each success is also cached through
 * AppStat and picks the empty or success layout, while a failure shows the error layout. Tapping a
 * row opens that course's detail.
 */
package com.lanrolin.app.ui.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.app.baselib.ext.value
import com.app.baselib.v.BaseFragment
import com.app.baselib.weight.refresh.RefreshRecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lanrolin.app.R
import com.lanrolin.app.cache.AppStat
import com.lanrolin.app.ui.course.CourseDetailActivity
import com.lanrolin.app.ui.home.vm.HomeVM
import kotlinx.android.synthetic.main.fragment_home.*

/**
 * 首页：免费课程列表。首页数据同时缓存给开屏广告使用
 */
class HomeFragment : BaseFragment(), RefreshRecyclerView.OnRefreshListener, OnItemClickListener {
    private val vm: HomeVM by viewModels()
    private val freeAdapter = FreeCoursesAdapter()

    override fun getLayoutResId() = R.layout.fragment_home

    // LoadSir wraps rootLayout, starting with the loading layout.
    override fun useLoadSir() = true

    override fun initView(savedInstanceState: Bundle?) {
        refreshView.init(freeAdapter, this, null, this, false)
    }

    override fun initObservers() {
        vm.homepageApi.observer(viewLifecycleOwner, {
            AppStat.loadHomepage(it)
            refreshView.finish(it.freecourses)
            // A null freecourses passes null here, and the empty layout is chosen on the next
            // line.
            freeAdapter.setNewInstance(it.freecourses?.toMutableList())
            if (it.freecourses.isNullOrEmpty()) showEmptyLayout() else showSuccessLayout()
        }, {
            refreshView.finish()
            showErrorLayout()
        })
    }

    // First load when the tab is first shown.
    override fun lazyLoadData() {
        vm.fetchHomepage()
    }

    // The page argument is ignored: the home page is always fetched whole.
    override fun onRefresh(page: Int) {
        vm.fetchHomepage()
    }

    override fun onReload(v: View?) {
        super.onReload(v)
        vm.fetchHomepage()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A null course id opens the detail screen with an empty id.
        CourseDetailActivity.start(requireContext(), freeAdapter.getItem(position).id.value())
    }
}
