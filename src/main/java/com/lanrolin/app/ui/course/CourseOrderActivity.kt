/*
 * Shows a summary for the course passed in the intent and starts payment for it. Tapping pay shows
 * a loading indicator and asks the view model to create an order. On success the returned fields
 * go to PayHelper, and on failure a toast is shown and the screen closes. The payment result
 * arrives later as a PayCallbackEvent.
 */
package com.lanrolin.app.ui.course

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.app.baselib.ext.load
import com.app.baselib.v.BaseActivity
import com.blankj.utilcode.util.ToastUtils
import com.lanrolin.app.R
import com.lanrolin.app.common.PayHelper
import com.lanrolin.app.model.CourseDetailModel
import com.lanrolin.app.model.PayCallbackEvent
import com.lanrolin.app.ui.course.vm.CoursesVM
import kotlinx.android.synthetic.main.activity_confirm_order.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseOrderActivity : BaseActivity() {
    val vm by viewModels<CoursesVM>()
    private var detail: CourseDetailModel? = null
    override fun getImmersionBarResColor(): Int {
        return R.color.white
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_confirm_order
    }

    override fun initView(savedInstanceState: Bundle?) {
        // If the extra is missing, detail stays null, no view is filled and the pay button gets no
        // listener.
        detail = intent.getParcelableExtra<CourseDetailModel>(ORDER_DATA)

        detail?.let { data ->
            imgOrderImage.load(data.courseCoverUrl)
            tvOrderTitle.text = data.courseTitle
            tvOrderDesc.text = data.courseDesc
            // The order price and the actual price show the same value, each written after a ¥
            // sign.
            tvOrderPrice.text = "¥" + data.price
            tvActualPrice.text = "¥" + data.price
            tvMenuPayOrders.setOnClickListener {
                // Both result branches dismiss the loading indicator.
                loadingHelper.loading(this@CourseOrderActivity)
                vm.createOrder(data.id)
            }

        }

    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initObservers() {
        // The first lambda handles a created order and the second handles an error message.
        vm.orderApi.observer(this, {
            loadingHelper.dismiss()
            PayHelper().pay(
                it.partnerid, it.prepayid, it.noncestr, it.timestamp, it.sign
            )
        }, {
            loadingHelper.dismiss()
            ToastUtils.showShort(it)
            finish()
        })


    }

    override fun registerEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayCallback(event: PayCallbackEvent) {
        // Code 0 closes the page; -2 and every other code each show a toast and leave the page
        // open with the pay button still active.
        when (event.errorCode) {
            0 -> {
                finish()

            }
            -2 -> {
                ToastUtils.showShort("取消支付")

            }
            else -> {
                ToastUtils.showShort("取消异常")

            }
        }

    }

    companion object {
        private const val ORDER_DATA = "orderData"
        fun start(
            context: Context,
            data: CourseDetailModel? = null
        ) {
            // A null course makes start return without opening anything.
            if (data == null) return
            val intent = Intent(context, CourseOrderActivity::class.java)
            intent.putExtra(ORDER_DATA, data)
            context.startActivity(intent)
        }
    }
}
