/*
 * Shows the user's collected courses in a pull-to-refresh list and opens a course's detail page on
 * tap. Each refresh asks CoursesVM to fetch the collection. The result comes back through the
 * collectListApi observer, which finishes the refresh and loads the items into
 * RecommendCoursesAdapter. A tap looks up the tapped item by position in that same adapter.
 */
package com.lanrolin.app.ui.dashboard

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.app.baselib.ext.value
import com.app.baselib.v.BaseActivity
import com.app.baselib.weight.refresh.RefreshRecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.lanrolin.app.R
import com.lanrolin.app.ui.course.CourseDetailActivity
import com.lanrolin.app.ui.course.vm.CoursesVM
import com.lanrolin.app.ui.home.RecommendCoursesAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * 我的收藏
 */
class CollectActivity : BaseActivity(), RefreshRecyclerView.OnRefreshListener,
        OnItemClickListener {
    override fun getLayoutResId(): Int = R.layout.activity_collect

    private var recommendAdapter = RecommendCoursesAdapter()
    private val vm: CoursesVM by viewModels()

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Wires the adapter and this activity into the refresh view; onRefresh and onItemClick
        // below depend on this activity being registered here.
        findViewById<RefreshRecyclerView>(R.id.refreshView).init(
                recommendAdapter, this,
                null,
                this,
                true
        )
    }

    override fun initObservers() {
        // Every result replaces the whole list through setNewInstance, so paging adds nothing; a
        // failed load finishes the refresh, shows a toast and leaves the list as it was.
        vm.collectListApi.observer(this, {
            findViewById<RefreshRecyclerView>(R.id.refreshView).finish(it)
            recommendAdapter.setNewInstance(it.toMutableList())
        }, {
            findViewById<RefreshRecyclerView>(R.id.refreshView).finish()
            ToastUtils.showShort(it)
        })
    }

    /**
     * The page number is not passed on, so every refresh or page request fetches the whole
     * collection again.
     */
    override fun onRefresh(page: Int) {
        vm.fetchCollect()
    }

    override fun getImmersionBarResColor(): Int = R.color.white

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position indexes the same adapter the observer fills, so the id comes from the
        // latest loaded result.
        CourseDetailActivity.start(
                this,
                recommendAdapter.getItem(position).id.value()
        )
    }
}
