/*
 * Inflates view_load_more as the footer row and hands back its four child views by id, one for
 * each load-more status.
 */
package com.app.baselib.weight

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.baselib.R
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Load-more footer of RefreshRecyclerView; BaseLoadMoreView shows one of the four views per status.
 */
class DefaultLoadMoreView : BaseLoadMoreView() {

    /**
     * Inflated with attachToRoot false, so the adapter adds the row to the list itself.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.view_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.loadMoreLoading)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.loadMoreComplete)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.loadMoreEnd)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.loadMoreFail)
}
