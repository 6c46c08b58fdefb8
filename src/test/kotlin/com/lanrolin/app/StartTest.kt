/*
 * Drives the splash screen through Robolectric. Each test sets the cached user, the first-launch
 * flag or the homepage ad, launches SplashActivity, advances the main looper's clock, and then
 * reads the next started activity from the application shadow. nextStartedActivity removes the
 * intent it returns, so each assertion uses up one start, and a later null means nothing else was
 * launched.
 */
package com.lanrolin.app

import android.widget.TextView
import com.lanrolin.app.cache.AppStat
import com.lanrolin.app.cache.SharedPrefsHelper
import com.lanrolin.app.model.HomepageModel
import com.lanrolin.app.model.UserInfo
import com.lanrolin.app.ui.WebViewActivity
import com.lanrolin.app.ui.course.CourseDetailActivity
import com.lanrolin.app.ui.MainActivity
import com.lanrolin.app.ui.SplashActivity
import com.lanrolin.app.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class StartTest : AppTest() {
    @Test
    fun firstLaunchAgreementThenLoginOrMain() {
        AppStat.clearUser()
        forgetFirstEnter()
        // declining goes on, and the agreement shows again on the next launch, where agreeing keeps it away
        for (button in listOf(R.id.btnCancel, R.id.btnAgree)) {
            launch(SplashActivity::class.java)
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            dialog.findViewById<TextView>(button).performClick()
            // Cancel leaves isFirstEnter true, so the second pass shows the dialog again; agree
            // makes it false.
            assertEquals(button == R.id.btnCancel, SharedPrefsHelper.isFirstEnter())
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // No user is loaded, so both buttons end at LoginActivity.
            assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }

        AppStat.loadUser(UserInfo("1", "1", "13800000000"))
        // Clears dialogs recorded by earlier launches, so a null below means this launch showed
        // none.
        ShadowDialog.reset()
        launch(SplashActivity::class.java)
        assertNull(ShadowDialog.getLatestDialog())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // leaving the splash within the two seconds opens nothing
        Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop().destroy()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun splashAdOpensItsPageThenGoesOn() {
        SharedPrefsHelper.saveFirstEnter()
        // An ad with a web URL opens WebViewActivity; an empty URL opens CourseDetailActivity for
        // course c104 instead.
        for ((webUrl, target) in listOf("${server.baseUrl}web/course/c104" to WebViewActivity::class.java, "" to CourseDetailActivity::class.java)) {
            AppStat.clearUser()
            AppStat.loadHomepage(HomepageModel(HomepageModel.AdCourse("c104", "${server.baseUrl}img/ad.png", webUrl)))
            val splash = launch(SplashActivity::class.java)
            // With an ad loaded, the splash icon is hidden.
            assertEquals(android.view.View.GONE, splash.findViewById<android.view.View>(R.id.ivSplashIcon).visibility)
            splash.findViewById<android.view.View>(R.id.ivSplashImage).performClick()
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(target.name, intent.component!!.className)
            // Nothing starts during these three seconds, so tapping the ad stops the timed
            // hand-off.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertNull(shadowOf(app).nextStartedActivity)
            // The ad page is rebuilt from the captured intent and closed, and closing it starts
            // login because no user is loaded.
            Robolectric.buildActivity(target, intent).setup().pause().stop().destroy()
            assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertTrue(splash.isFinishing)
        }
    }
}
