/*
 * Picks the launch route after a short splash. On a first run it posts an activation event and
 * waits for the user dialog. The splash itself starts analytics, may show an ad, and after two
 * seconds opens login or main. Tapping the ad stops the timer, and a WebCloseEvent resumes the
 * routing.
 */
package com.lanrolin.app.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.app.baselib.ext.loadOnly
import com.app.baselib.ext.value
import com.app.baselib.v.BaseActivity
import com.lanrolin.app.R
import com.lanrolin.app.cache.AppStat
import com.lanrolin.app.cache.SharedPrefsHelper
import com.lanrolin.app.market.MarketUtils
import com.lanrolin.app.market.event.AppEvent
import com.lanrolin.app.market.event.Event
import com.lanrolin.app.model.WebCloseEvent
import com.lanrolin.app.ui.course.CourseDetailActivity
import com.lanrolin.app.ui.dialog.AboutUserDialog
import com.lanrolin.app.ui.login.LoginActivity
import com.umeng.commonsdk.UMConfigure
import kotlinx.android.synthetic.main.activity_splash.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SplashActivity : BaseActivity() {
    private var countDownTimer: CountDownTimer? = null

    override fun getImmersionBarResColor(): Int {
        return R.color.white
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_splash
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (SharedPrefsHelper.isFirstEnter()) {
            MarketUtils.postEvent(this, AppEvent(Event.ACTIVATION))
            // The callback always goes on to the splash, but the first-enter flag is saved only
            // when it receives true.
            AboutUserDialog(this) {
                splash()
                if (it) SharedPrefsHelper.saveFirstEnter()
            }.show()
        } else {
            splash()
        }
    }

    private fun splash() {
        // On a first launch, analytics init runs only after the dialog has been answered.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY")
        checkAD()
        countDown {
            intentMain()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    private fun intentMain() {
        val userId = AppStat.getUserId()
        // A null or empty user id counts as logged out, and finish removes the splash from the
        // back stack on both paths.
        if (userId.isNullOrEmpty()) {
            startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
        } else {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        }
        finish()
    }

    override fun initObservers() {

    }

    override fun registerEventBus(): Boolean {
        return true
    }

    /**
     * Nothing changes unless homepage, adcourse and splashADUrl are all present and the URL is
     * non-empty.
     */
    private fun checkAD() {
        AppStat.homepage?.adcourse?.let { adCourse ->
            if (!adCourse.splashADUrl.isNullOrEmpty()) {
                ivSplashIcon.visibility = View.GONE
                ivSplashImage.loadOnly(adCourse.splashADUrl)
                ivSplashImage.setOnClickListener {
                    // Once the timer is cancelled, only onWebClose can move on from this screen.
                    countDownTimer?.cancel()
                    if (!adCourse.webUrl.isNullOrEmpty()) {
                        WebViewActivity.intent(this, adCourse.webUrl)
                    } else {
                        CourseDetailActivity.startForAd(this, adCourse.id.value())
                    }

                }

            }
        }
    }

    private fun countDown(callback: () -> Unit) {
        // The timer is created once and reused; onTick does nothing, and only onFinish after 2000
        // ms runs the callback.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(2000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    callback()
                }
            }
        }
        countDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving the splash before the two seconds end opens nothing.
        countDownTimer?.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWebClose(event: WebCloseEvent) {
        intentMain()
    }


}
