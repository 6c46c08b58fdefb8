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
        holder.setText(R.id.tvTitle, value(item.titls))
        // These ids come from the com.lanrolin.sheji R class, not the app's own R. The item layout
        // must hold views with those ids.
        holder.setText(com.lanrolin.sheji.R.id.tvDesc, value(item.desc))
        holder.setText(com.lanrolin.sheji.R.id.tvTag, value(item.tag))
        holder.setText(com.lanrolin.sheji.R.id.tvStudyCount, "学习人数：${value(item.learncount)}")
        // loadRatio shows the rectangle placeholder when there is no image URL yet.
        holder.getView<ImageView>(R.id.ivImage).loadRatio(value(item.imageurl), R.mipmap.img_placeholder_rectangle)
    }
}
