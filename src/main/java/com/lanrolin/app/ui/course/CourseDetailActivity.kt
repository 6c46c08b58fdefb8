/*
 * Loads one course by the id in its extras and shows it. The user can collect it, buy it, ask a
 * teacher, or view the teacher's QR code. CoursesVM carries both requests. detailApi fills the
 * screen and stores the model in detail, which the buttons read. collectApi answers with the new
 * collection state as text. A copy opened for the splash ad posts WebCloseEvent when it is
 * destroyed.
 */
package com.lanrolin.app.ui.course

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.app.baselib.ext.load
import com.app.baselib.ext.value
import com.app.baselib.v.BaseActivity
import com.blankj.utilcode.util.ToastUtils
import com.lanrolin.app.R
import com.lanrolin.app.common.WXHelper
import com.lanrolin.app.model.CourseDetailModel
import com.lanrolin.app.model.WebCloseEvent
import com.lanrolin.app.ui.course.vm.CoursesVM
import com.lanrolin.app.ui.dialog.TeacherQRCodeDialog
import kotlinx.android.synthetic.main.activity_course_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * 课程详情：收藏、购买、咨询老师、老师二维码
 */
class CourseDetailActivity : BaseActivity() {
    private val vm by viewModels<CoursesVM>()
    /**
     * Null until detailApi succeeds; collect and QR code check it first, while buy passes it on as
     * it is.
     */
    private var detail: CourseDetailModel? = null

    override fun getLayoutResId() = R.layout.activity_course_detail

    override fun getImmersionBarResColor() = R.color.white

    override fun initView(savedInstanceState: Bundle?) {
        // The buttons do nothing until the details have loaded.
        tvCollect.setOnClickListener {
            detail?.let { vm.collect(it.id) }
        }
        tvBuy.setOnClickListener {
            CourseOrderActivity.start(this, detail)
        }
        tvConsult.setOnClickListener {
            WXHelper.intentWXLitterApp(this)
        }
        tvQRCode.setOnClickListener {
            detail?.let { TeacherQRCodeDialog(this, it.qrCodeUrl).show() }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadingHelper.loading(this)
        vm.fetchDetails(intent.getStringExtra(COURSE_ID).value())
    }

    override fun initObservers() {
        // Both success and failure dismiss the loading shown in initData, so the loader closes
        // either way.
        vm.detailApi.observer(this, {
            loadingHelper.dismiss()
            detail = it
            ivCourseCover.load(it.courseCoverUrl)
            tvCourseTitle.text = it.courseTitle
            tvCourseDesc.text = it.courseDesc
            // price is shown as received after the currency sign, so "99" becomes ¥99.
            tvCoursePrice.text = "¥" + it.price
            showCollect(it.isCollect)
        }, {
            loadingHelper.dismiss()
            ToastUtils.showShort(it)
        })

        // The server toggles the collection and answers with the new state.
        vm.collectApi.observer(this, {
            // Only the text "1" counts as collected; any other answer shows the plain label.
            detail?.isCollect = it == "1"
            showCollect(it == "1")
        }, {
            ToastUtils.showShort(it)
        })
    }

    /**
     * Keeps the selected state and the label text in step.
     */
    private fun showCollect(collected: Boolean) {
        tvCollect.isSelected = collected
        tvCollect.text = if (collected) "已收藏" else "收藏"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Opened from the splash ad: closing goes on to login or main, as the web page does.
        if (intent.getBooleanExtra(FOR_AD, false)) {
            EventBus.getDefault().post(WebCloseEvent())
        }
    }

    companion object {
        private const val COURSE_ID = "courseId"
        private const val FOR_AD = "forAd"

        /**
         * forAd defaults to false, so ordinary openings post no close event on destroy.
         */
        fun start(context: Context, id: String, forAd: Boolean = false) {
            val intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra(COURSE_ID, id)
            intent.putExtra(FOR_AD, forAd)
            context.startActivity(intent)
        }

        /**
         * Used by the splash ad so that closing this screen lets the splash go on to login or
         * main.
         */
        fun startForAd(context: Context, id: String) = start(context, id, true)
    }
}
