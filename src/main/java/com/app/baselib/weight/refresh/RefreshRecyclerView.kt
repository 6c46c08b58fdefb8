/*
 * Wraps a pull-to-refresh layout around a RecyclerView and pages data through caller listeners.
 * init wires a BaseQuickAdapter, its load-more module and the refresh callback, and both callbacks
 * pass currPage to the caller. The caller fetches that page and then must call finish with the
 * result. finish closes the refresh or load-more state and advances currPage, and every refresh
 * path resets it to 0.
 */
package com.app.baselib.weight.refresh

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.baselib.R
import com.app.baselib.weight.DefaultLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.view_refresh_layout.view.*

class RefreshRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var adapter: BaseQuickAdapter<*, *>? = null

    private var onRefreshListener: OnRefreshListener? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null
    // Zero-based page to request next: reset by refresh, advanced by finish.
    var currPage = 0

    companion object {
        /**
         * A result shorter than this marks the end of the data.
         */
        const val PAGE_SIZE = 20
    }

    init {
        inflate(context, R.layout.view_refresh_layout, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs only when inflated from XML. Paging uses the adapter's load-more module, so the
        // layout's own load-more stays off.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    fun <T, VH : BaseViewHolder> setAdapter(adapter: BaseQuickAdapter<T, VH>) {
        this.adapter = adapter
        recyclerView.adapter = adapter
    }

    // With refreshOnStart true, the first page is requested at once through autoRefresh.
    fun <T, VH : BaseViewHolder> init(
        adapter: BaseQuickAdapter<T, VH>,
        onRefreshListener: OnRefreshListener? = null,
        onLoadMoreListener: OnLoadMoreListener? = null,
        onItemClickListener: OnItemClickListener? = null,
        refreshOnStart: Boolean = true
    ) {
        this.adapter = adapter
        this.onRefreshListener = onRefreshListener
        this.onLoadMoreListener = onLoadMoreListener
        adapter.animationEnable = true

        setLayoutManager(LinearLayoutManager(context))

        setAdapter(adapter)

        onItemClickListener?.let { adapter.setOnItemClickListener(it) }


        // Load-more is set up only when a listener is given, and finish checks the same condition.
        onLoadMoreListener?.let {
            adapter.loadMoreModule.loadMoreView = DefaultLoadMoreView()
            //不够一页不显示加载更多
            adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            adapter.loadMoreModule.isAutoLoadMore = true //设置自动加载
            adapter.loadMoreModule.setOnLoadMoreListener {
                onLoadMoreListener.onLoadMore(
                    currPage
                )
            }
        }

        refreshLayout.setOnRefreshListener {
            currPage = 0
            if (onLoadMoreListener != null) {
                // Load-more is disabled while page 0 loads, so scrolling can't request a later
                // page. finish enables it again.
                adapter.loadMoreModule.isEnableLoadMore = false
            }

            onRefreshListener?.onRefresh(currPage)
        }

        if (refreshOnStart)
            autoRefresh()
    }


    interface OnRefreshListener {
        fun onRefresh(page: Int)
    }

    interface OnLoadMoreListener {
        fun onLoadMore(page: Int)
    }

    fun autoRefresh() {
        // Posted so the animated refresh starts after layout. It fires the refresh listener set in
        // init.
        refreshLayout?.post { refreshLayout?.autoRefresh() }
    }

    fun isRefreshing() : Boolean {
        return refreshLayout.isRefreshing
    }

    // Requests page 0 without showing the refresh header.
    fun refresh(){
        currPage = 0
        onRefreshListener?.onRefresh(currPage)
    }
    
    // Pass the loaded list, or null on failure. Example: 20 items gives loadMoreComplete and
    // currPage 1; then 7 items gives loadMoreEnd and currPage 2.
    fun finish(list: List<*>? = null) {
        if (refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh()
        }

        if (onLoadMoreListener != null) {
            adapter?.loadMoreModule?.isEnableLoadMore = true

            if (list == null) {
                // a failed load keeps the current page
                adapter?.loadMoreModule?.loadMoreFail()
                return
            } else if (list.size < PAGE_SIZE) {
                adapter?.loadMoreModule?.loadMoreEnd()
            } else {
                adapter?.loadMoreModule?.loadMoreComplete()
            }
        }
        currPage++
    }

}
