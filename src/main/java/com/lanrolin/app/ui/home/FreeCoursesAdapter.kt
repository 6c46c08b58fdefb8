/*
 * Binds each CourseModel to one item_free_courses row. BaseQuickAdapter inflates the layout and
 * calls convert for each item it shows. Every field goes through value() before it is shown.
 */
package com.lanrolin.app.ui.home

import android.widget.ImageView
import com.app.baselib.ext.loadRatio
import com.app.baselib.ext.value
import com.lanrolin.app.R
import com.lanrolin.app.model.CourseModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FreeCoursesAdapter : BaseQuickAdapter<CourseModel, BaseViewHolder>(R.layout.item_free_courses) {
    override fun convert(holder: BaseViewHolder, item: CourseModel) {
        // The model field is spelled titls.
        holder.setText(R.id.tvTitle, item.titls.value())
        holder.setText(R.id.tvDesc, item.desc.value())
        holder.setText(R.id.tvTag, item.tag.value())
        // Fixed Chinese label followed by the learner count.
        holder.setText(R.id.tvStudyCount, "学习人数：${item.learncount.value()}")
        // Passes a rectangular placeholder drawable together with the image URL.
        holder.getView<ImageView>(R.id.ivImage).loadRatio(item.imageurl.value(), R.mipmap.img_placeholder_rectangle)
    }
}
