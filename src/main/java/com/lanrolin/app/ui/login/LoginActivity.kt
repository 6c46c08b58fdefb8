/*
 * Drives a phone-number and SMS-code sign-in screen. initView wires focus highlights, button
 * states and click handlers, and the clicks go through getVerifyCode or doLogin into LoginVM.
 * initObservers reacts to the view model's two results: a sent code starts a 60-second countdown,
 * and a successful login posts an event, stores the user, opens MainActivity and closes this
 * screen. Each request shows the loading helper first, and both the success and the failure
 * callbacks dismiss it. The isRunning flag is shared between the countdown and the phone field's
 * text listener.
 */
package com.lanrolin.app.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.app.baselib.ext.setOnTextChangeSimpleListener
import com.app.baselib.v.BaseActivity
import com.blankj.utilcode.util.ToastUtils
import com.lanrolin.app.R
import com.lanrolin.app.cache.AppStat
import com.lanrolin.app.market.MarketUtils
import com.lanrolin.app.market.event.AppEvent
import com.lanrolin.app.market.event.Event
import com.lanrolin.app.ui.MainActivity
import com.lanrolin.app.ui.WebViewActivity
import com.lanrolin.app.ui.login.vm.LoginVM

/**
 * 登录页面
 */
class LoginActivity : BaseActivity() {

    private val loginViewModel by viewModels<LoginVM>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The soft input mode is set before super.onCreate runs, so the window pans instead of
        // resizing when the keyboard opens.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvRegistrationAgreement).setOnClickListener {
            WebViewActivity.intent(this, "https://www.learning-app.example/yhzx/zxxsjb.html")
        }

        val tvPrivate = findViewById<TextView>(R.id.tvPrivate)

        tvPrivate.setOnClickListener() {
            WebViewActivity.intent(this, "https://www.learning-app.example/yhfw/zxxsja.html")
        }

        val editPhoneNum = findViewById<EditText>(R.id.editPhoneNum)
        // The surrounding layout uses the default bottom-line drawable while the field is focused
        // and the other variant once focus leaves.
        editPhoneNum.setOnFocusChangeListener { v, hasFocus ->
            val llPhoneNumLayout = findViewById<LinearLayout>(R.id.llPhoneNumLayout)
            llPhoneNumLayout.background =
                if (hasFocus) {
                    ContextCompat.getDrawable(this, R.drawable.layer_blue_bottom_login_default)
                } else ContextCompat.getDrawable(this, R.drawable.layer_blue_bottom_login)
        }

        val editVerifyCode = findViewById<EditText>(R.id.editVerifyCode)
        editVerifyCode.setOnFocusChangeListener { v, hasFocus ->
            val flEditVerifyCodeLayout = findViewById<LinearLayout>(R.id.flEditVerifyCodeLayout)
            flEditVerifyCodeLayout.background =
                if (hasFocus) {
                    ContextCompat.getDrawable(this, R.drawable.layer_blue_bottom_login_default)
                } else ContextCompat.getDrawable(this, R.drawable.layer_blue_bottom_login)
        }

        editPhoneNum.setOnTextChangeSimpleListener {
            val sendVerifyCode = findViewById<TextView>(R.id.tvVerifyCode)
            // The button is enabled only when there is text and no countdown is running, so typing
            // during the 60 seconds cannot re-enable it.
            sendVerifyCode.isEnabled = editPhoneNum.text.toString().isNotEmpty() && !isRunning
        }

        editVerifyCode.setOnTextChangeSimpleListener {
            val btnLogin = findViewById<TextView>(R.id.btnConfirmAction)
            // This sets isSelected, not isEnabled, so the button stays clickable with empty
            // fields, and doLogin does not check them.
            btnLogin.isSelected =
                editVerifyCode.text.isNotEmpty() && editPhoneNum.text.isNotEmpty()
        }

        findViewById<TextView>(R.id.tvVerifyCode).setOnClickListener {
            getVerifyCode()
        }

        findViewById<TextView>(R.id.btnConfirmAction).setOnClickListener {
            doLogin()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * 获取验证码
     */
    private fun getVerifyCode() {
        val account = findViewById<EditText>(R.id.editPhoneNum).text.toString().trim()
        // Only the length is checked, after trimming, so any 11 characters pass, for example a
        // number padded with spaces.
        if (account.length != 11) {
            ToastUtils.showShort("请输入正确的手机号码格式")
            return
        }
        // The loading helper is dismissed by the verifyCodeApi observer on both success and
        // failure.
        loadingHelper.loading(this)
        loginViewModel.getVerifyCode(account)
    }

    /**
     * 执行登录
     */
    private fun doLogin() {
        val isRegister = findViewById<CheckBox>(R.id.ckRegister)
        // The login request is never sent until the agreement checkbox is ticked.
        if (!isRegister.isChecked) {
            ToastUtils.showLong("为了更好的保障您的合法权益，请您阅读并同意下方《注册协议》和《隐私协议》。")
            return
        }
        loadingHelper.loading(this)
        // 执行登录
        val account = findViewById<EditText>(R.id.editPhoneNum).text.toString()
        val code = findViewById<EditText>(R.id.editVerifyCode).text.toString()
        loginViewModel.login(account, code)
    }

    override fun initObservers() {
        //登录监听
        loginViewModel.loginApi.observer(this, {
            loadingHelper.dismiss()
            MarketUtils.postEvent(this, AppEvent(Event.REGISTER_SUCCESS))
            AppStat.loadUser(it)
            startActivity(Intent(this, MainActivity::class.java))
            // finish removes this screen, so Back from MainActivity does not return here.
            finish()
        }, {
            loadingHelper.dismiss()
            ToastUtils.showShort(it)
        })

        // 验证码
        loginViewModel.verifyCodeApi.observer(this, {
            loadingHelper.dismiss()
            // The countdown starts only after the server accepts the code request.
            countDown()
        }, {
            loadingHelper.dismiss()
            ToastUtils.showShort(it)
        })
    }

    /**
     * The timer is created on first use and reused afterwards, so each later successful request
     * restarts the same 60-second run.
     */
    private var countDownTimer: CountDownTimer? = null
    private var isRunning = false
    private fun countDown() {
        // 60 × 1000 gives a 60000 ms run with 1000 ms ticks. Integer division truncates the label,
        // so 42700 ms remaining shows 42.
        val time = 60
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer((time * 1000).toLong(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    val sendVerifyCode = findViewById<TextView>(R.id.tvVerifyCode)
                    sendVerifyCode.text = getString(
                        R.string.text_login_verify_code_send,
                        (millisUntilFinished / 1000).toString()
                    )
                }

                override fun onFinish() {
                    // When the countdown ends, the flag is cleared and the button is re-enabled
                    // whether or not the phone field has text.
                    isRunning = false
                    val sendVerifyCode = findViewById<TextView>(R.id.tvVerifyCode)
                    sendVerifyCode.text = getString(R.string.btn_login_send_verify_code)
                    sendVerifyCode.isEnabled = true
                }
            }
        }
        // The button is disabled before start so it cannot be tapped again while the first tick is
        // pending.
        findViewById<TextView>(R.id.tvVerifyCode).isEnabled = false
        isRunning = true
        countDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from writing to the views of a destroyed activity.
        countDownTimer?.cancel()
    }

    override fun getLayoutResId() = R.layout.activity_login

    override fun getImmersionBarResColor() = R.color.white
}
