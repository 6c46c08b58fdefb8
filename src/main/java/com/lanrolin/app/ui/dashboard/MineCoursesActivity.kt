/*
 * Lists the courses the user owns with pull-to-refresh and opens a course's detail page on tap, in
 * the same way as the collection screen. Each refresh calls fetchMineCourses on CoursesVM. The
 * mineCoursesApi observer then finishes the refresh and replaces the adapter's items with the full
 * result.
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

class MineCoursesActivity : BaseActivity(), RefreshRecyclerView.OnRefreshListener,
        OnItemClickListener {
    /**
     * Reuses the collection screen's layout, so this screen depends on that layout keeping the
     * refreshView id.
     */
    override fun getLayoutResId(): Int = R.layout.activity_collect

    private var recommendAdapter = RecommendCoursesAdapter()
    private val vm: CoursesVM by viewModels()

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RefreshRecyclerView>(R.id.refreshView).init(
                recommendAdapter, this,
                null,
                this,
                true
        )
    }

    override fun initObservers() {
        // A failed load shows its message and finishes the refresh; the list keeps its earlier
        // items.
        vm.mineCoursesApi.observer(this, {
            findViewById<RefreshRecyclerView>(R.id.refreshView).finish(it)
            recommendAdapter.setNewInstance(it.toMutableList())
        }, {
            findViewById<RefreshRecyclerView>(R.id.refreshView).finish()
            ToastUtils.showShort(it)
        })
    }

    /**
     * The page number is ignored, so a page request reloads the whole list, and the observer swaps
     * it in with setNewInstance.
     */
    override fun onRefresh(page: Int) {
        vm.fetchMineCourses()
    }

    override fun getImmersionBarResColor(): Int = R.color.white

    /**
     * The position indexes the same adapter the observer fills, so it always matches the latest
     * result.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        CourseDetailActivity.start(
            this,
            recommendAdapter.getItem(position).id.value()
        )
    }
}
