/*
 * Binds each AgeModel's display name into item_ages; a null name shows as empty text.
 */
package com.lanrolin.app.ui.dialog

import com.app.baselib.ext.value
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrolin.app.R
import com.lanrolin.app.model.AgeModel

class AgesAdapter : BaseQuickAdapter<AgeModel, BaseViewHolder>(R.layout.item_ages) {
    override fun convert(holder: BaseViewHolder, item: AgeModel) {
        holder.setText(R.id.tvName, item.name.value())
    }
}
