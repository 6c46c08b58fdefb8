/*
 * Binds one CourseModel to item_recommend_courses. Each null text becomes an empty string, and the
 * image loader is given a rectangular placeholder.
 */
package com.lanrolin.app.ui.home

import android.widget.ImageView
import com.app.baselib.ext.load
import com.app.baselib.ext.value
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrolin.app.R
import com.lanrolin.app.model.CourseModel

/**
 * 课程列表行：排行榜、我的收藏和我的课程共用
 */
class RecommendCoursesAdapter : BaseQuickAdapter<CourseModel, BaseViewHolder>(R.layout.item_recommend_courses) {
    override fun convert(holder: BaseViewHolder, item: CourseModel) {
        holder.setText(R.id.tvTitle, item.titls.value())
        holder.setText(R.id.tvDesc, item.desc.value())
        holder.setText(R.id.tvTag, item.tag.value())
        // The learner count follows a fixed label, so "12" shows as 学习人数：12.
        holder.setText(R.id.tvStudyCount, "学习人数：${item.learncount.value()}")
        holder.getView<ImageView>(R.id.ivImage).load(item.imageurl, R.mipmap.img_placeholder_rectangle)
    }
}
