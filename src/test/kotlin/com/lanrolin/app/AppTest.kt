package com.lanrolin.app

import android.app.Activity
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.lanrolin.app.api.Api
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StudyServer

/** Base of the tests: one study server for the JVM, the main looper pumped until a condition holds. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /**
         * Lazy, so the first test started brings the server up once for the JVM and points Api at
         * it before any call.
         */
        val server: StudyServer by lazy { StudyServer.start().also { Api.setBaseUrl(it.baseUrl) } }
        private var phones = 0
    }

    val app get() = androidx.test.core.app.ApplicationProvider.getApplicationContext<App>()

    init {
        // Touches server so it is running before any test body.
        server
    }

    /** Runs the main looper (and waits for the IO threads) until [condition] holds. */
    fun waitFor(condition: () -> Boolean) {
        // Ten seconds at most; check then throws with the message below.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            // The pause gives IO threads time to post their results.
            Thread.sleep(20)
        }
    }

    /**
     * "139" plus 8 digits: microseconds plus a counter, mod 10^8, zero-padded; e.g. 1234567890123
     * µs, counter 0 gives 13967890123. The counter keeps calls in the same microsecond apart.
     */
    fun freshPhone() = "139%08d".format((System.nanoTime() / 1000 + phones++) % 100_000_000)

    /** Logs [phone] in through the server (code from its log) and keeps the user as the app does. */
    fun login(phone: String = freshPhone()) = kotlinx.coroutines.runBlocking {
        val s = Api.getService(com.lanrolin.app.api.service.LoginService::class.java)
        s.getVerifyCode(mapOf("username" to phone))
        // lastCode is the code the server logged for this phone; !! fails when none was sent.
        com.lanrolin.app.cache.AppStat.loadUser(s.login(mapOf("username" to phone, "v" to server.lastCode(phone)!!)).data)
    }

    /** Text of the latest toast, also for UtilCode's toasts that carry it only in their view. */
    fun toast() = org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(android.R.id.message)
        ?.text?.toString() ?: org.robolectric.shadows.ShadowToast.getTextOfLatestToast()

    fun <T : Activity> launch(clazz: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(clazz, intent).setup().get()

    /** The activity the app started last, built and resumed. */
    fun nextStarted(): Activity {
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** Makes the next start a first launch again (the prefs object outlives the test). */
    fun forgetFirstEnter() {
        // The prefs live in a static field, so reflection reaches them to drop the first-launch
        // flag.
        com.lanrolin.app.cache.SharedPrefsHelper::class.java.getDeclaredField("mPrefs").apply { isAccessible = true }
            .let { (it.get(null) as android.content.SharedPreferences).edit().remove("first_enter").commit() }
    }

    @After
    fun resetGlide() {
        // Glide's tag flag outlives the test: the next test's App sets its tag id again
        ViewTarget::class.java.getDeclaredField("isTagUsedAtLeastOnce").apply { isAccessible = true }.setBoolean(null, false)
        // Glide is torn down so the next test's App builds it fresh.
        Glide.tearDown()
    }
}
