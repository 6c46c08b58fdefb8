/*
 * Walks the app's screens under Robolectric against the study server that AppTest starts: it
 * launches activities, clicks views by id, and checks texts, started intents, toasts and dialogs.
 * Tests whose server calls depend on the user log in through the server, while others load a fixed
 * UserInfo straight into AppStat. Robolectric only records the activities the app starts:
 * started() takes the next recorded intent, and nextStarted builds that activity when its screen
 * must be driven further. Because the recorded intents are consumed in order, each click that
 * starts a screen is read once before the next click.
 */
package com.lanrolin.app

import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.ContentUris
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.lanrolin.app.cache.AppStat
import com.lanrolin.app.common.PasswordInputView
import com.lanrolin.app.model.UserInfo
import com.lanrolin.app.model.WebCloseEvent
import com.lanrolin.app.ui.MainActivity
import com.lanrolin.app.ui.WebViewActivity
import com.lanrolin.app.ui.course.CourseDetailActivity
import com.lanrolin.app.ui.course.CourseOrderActivity
import com.lanrolin.app.ui.dashboard.AboutAppActivity
import com.lanrolin.app.ui.dashboard.CollectActivity
import com.lanrolin.app.ui.dashboard.MineCoursesActivity
import com.lanrolin.app.ui.dashboard.SettingsActivity
import com.lanrolin.app.ui.dialog.AgesDialog
import com.lanrolin.app.ui.dialog.TeacherQRCodeDialog
import com.lanrolin.app.ui.login.LoginActivity
import com.lanrolin.sheji.wxapi.AppRegister
import com.lanrolin.sheji.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.time.Duration

class ScreensTest : AppTest() {

    private fun FragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Takes the next started intent off the queue, so each call returns a different intent, or
     * null when none is left.
     */
    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * Runs only the tasks that are due now on the main looper, without advancing its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Opens a course detail screen for id and waits until the price view is filled, which shows
     * the course reply has arrived.
     */
    private fun detail(id: String) = launch(CourseDetailActivity::class.java, Intent(app, CourseDetailActivity::class.java).putExtra("courseId", id))
        .also { a -> waitFor { a.text(R.id.tvCoursePrice).isNotEmpty() } }

    @Test
    fun mainTabsAndDoubleBack() {
        // The user is loaded straight into AppStat rather than through the server.
        AppStat.loadUser(UserInfo("1", "1", "13800000001"))
        val a = launch(MainActivity::class.java)
        val pager = a.findViewById<ViewPager2>(R.id.viewpager)
        assertEquals(0, pager.currentItem)
        // The rank and dash radio buttons switch the pager to pages 1 and 2, and the home button
        // switches it back to 0.
        a.findViewById<View>(R.id.radioRank).performClick()
        assertEquals(1, pager.currentItem)
        a.findViewById<View>(R.id.radioDash).performClick()
        assertEquals(2, pager.currentItem)
        a.findViewById<View>(R.id.radioHome).performClick()
        assertEquals(0, pager.currentItem)
        a.onBackPressed()
        // Three seconds of looper time let the exit window opened by the first press run out, so
        // the next press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Clears the toast from the first press so that toast() sees only the new one.
        ShadowToast.reset()
        a.onBackPressed()
        idle()
        assertEquals("再按一次退出", toast())
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun courseDetailCollectBuyConsultQr() {
        // A real login, because collecting goes to the server for this user.
        login()
        var a = detail("c101")
        assertEquals("少儿创意美术启蒙", a.text(R.id.tvCourseTitle))
        assertEquals("¥99.00", a.text(R.id.tvCoursePrice))
        assertEquals("收藏", a.text(R.id.tvCollect))
        a.findViewById<View>(R.id.tvCollect).performClick()
        // The label changes only when the server's reply arrives, so the test waits for it rather
        // than idling once.
        waitFor { a.text(R.id.tvCollect) == "已收藏" }
        // A new detail screen reads the collected flag back from the server.
        a = detail("c101")
        assertEquals("已收藏", a.text(R.id.tvCollect))
        a.findViewById<View>(R.id.tvCollect).performClick()
        waitFor { a.text(R.id.tvCollect) == "收藏" }
        assertEquals("收藏", detail("c101").text(R.id.tvCollect))

        // Buy only starts the order screen, so its class is checked from the intent without
        // building the screen.
        a.findViewById<View>(R.id.tvBuy).performClick()
        assertEquals(CourseOrderActivity::class.java.name, started().component!!.className)
        a.findViewById<View>(R.id.tvConsult).performClick()
        // The dialog fragment is added through a transaction that commits later, so the looper
        // must run before the tag lookup.
        idle()
        assertTrue(a.supportFragmentManager.findFragmentByTag("ages") is AgesDialog)
        a.findViewById<View>(R.id.tvQRCode).performClick()
        // The QR code option shows a TeacherQRCodeDialog, which is already the latest dialog
        // without an idle.
        assertTrue(ShadowDialog.getLatestDialog() is TeacherQRCodeDialog)
    }

    @Test
    fun orderPayAndResult() {
        login()
        val d = detail("c103")
        d.findViewById<View>(R.id.tvBuy).performClick()
        // The order screen is built from the intent that Buy started, so it can be driven.
        val o = nextStarted() as CourseOrderActivity
        assertEquals("手工折纸大师课", o.text(R.id.tvOrderTitle))
        assertEquals("¥69.00", o.text(R.id.tvActualPrice))
        // Notes the server's last prepay id so the wait below can tell when this order's own
        // prepay id has been made.
        val before = server.lastPrepayId
        o.findViewById<View>(R.id.tvMenuPayOrders).performClick()
        // the loading dialog goes once the order is made, so a failed pay can be tried again
        val loading = ShadowDialog.getLatestDialog()
        // The order is done once a new prepay id exists and the loading dialog is gone.
        waitFor { server.lastPrepayId != before && !loading.isShowing }
        idle()
        assertFalse(o.isFinishing)
        // Each call builds a new WXPayEntryActivity and hands it a PayResp with the given errCode.
        val pay = { code: Int -> Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get().onResp(PayResp().apply { errCode = code }) }
        ShadowToast.reset()
        // errCode -2 shows the cancel toast and leaves the order screen open so the payment can be
        // tried again.
        pay(-2)
        idle()
        assertEquals("取消支付", toast())
        assertFalse(o.isFinishing)
        // errCode 0 finishes the order screen at once, without idling.
        pay(0)
        assertTrue(o.isFinishing)

        // a bought course is refused by the server: its message is shown and the screen closes
        server.markPaid(server.lastPrepayId!!)
        // Buying again from the same detail screen starts a second order screen.
        d.findViewById<View>(R.id.tvBuy).performClick()
        val o2 = nextStarted() as CourseOrderActivity
        o2.findViewById<View>(R.id.tvMenuPayOrders).performClick()
        waitFor { o2.isFinishing }
        assertEquals("您已购买该课程", toast())
    }

    @Test
    fun mineTabEntries() {
        AppStat.loadUser(UserInfo("1", "1", "13800000002"))
        val a = launch(MainActivity::class.java)
        a.findViewById<View>(R.id.radioDash).performClick()
        // The user name view exists only once the dash tab's content has been created, so the test
        // waits for it to appear.
        waitFor { a.findViewById<TextView?>(R.id.tvUserName) != null }
        assertEquals("13800000002", a.text(R.id.tvUserName))
        // Pairs each menu row id with the activity class its click must start.
        mapOf(R.id.tvMenu1 to CollectActivity::class.java, R.id.tvMenu2 to MineCoursesActivity::class.java,
            R.id.tvMenu5 to SettingsActivity::class.java, R.id.tvMenu4 to AboutAppActivity::class.java).forEach { (id, c) ->
            a.findViewById<View>(id).performClick()
            assertEquals(c.name, started().component!!.className)
        }
        // The last menu row asks for confirmation in an AlertDialog; the test presses the positive
        // button and lets the looper run.
        a.findViewById<View>(R.id.tvMenu6).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun settingsLogoutAndDeregister() {
        // Logout and deregister are tried in turn, each with a fresh user and screen, because each
        // click clears the user and closes the screen.
        listOf(R.id.flLoginOut, R.id.flUserOut).forEach { id ->
            AppStat.loadUser(UserInfo("1", "1", "13800000003"))
            val a = launch(SettingsActivity::class.java)
            a.findViewById<View>(id).performClick()
            // The user is cleared during the click itself, before any idle.
            assertNull(AppStat.user)
            assertTrue(a.isFinishing)
            assertEquals(LoginActivity::class.java.name, started().component!!.className)
        }
        idle()
        // The toast is read after the loop, so only the second row's toast is checked.
        assertEquals("已注销", toast())
    }

    @Test
    fun aboutVersionAndLinks() {
        val a = launch(AboutAppActivity::class.java)
        assertEquals("版本号 v1.0.10", a.text(R.id.tv_about_version_name))
        // Each row starts WebViewActivity with a url extra that ends in the given page path.
        listOf(R.id.flysxyLayout to "yhfw/zxxsja.html", R.id.flRegisterLayout to "yhzx/zxxsjb.html").forEach { (id, page) ->
            a.findViewById<View>(id).performClick()
            val i = started()
            assertEquals(WebViewActivity::class.java.name, i.component!!.className)
            assertTrue(i.getStringExtra("url")!!.endsWith(page))
        }
    }

    /**
     * Counts the WebCloseEvents received while this test instance is registered on the default
     * EventBus.
     */
    private var closed = 0

    @Subscribe
    fun onWebClose(e: WebCloseEvent) {
        closed++
    }

    @Test
    fun webPageShowsUrlAndPostsClose() {
        // The page is served by the study server.
        val url = server.baseUrl + "web/course/c101"
        val c = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java).putExtra("url", url)).setup()
        // Robolectric's WebView shadow records the url the activity loaded.
        assertEquals(url, shadowOf(c.get().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The instance is registered only around destroy, so the count holds only events posted
        // while the page is torn down. The finally block unregisters it even if destroy throws.
        EventBus.getDefault().register(this)
        try {
            c.destroy()
        } finally {
            EventBus.getDefault().unregister(this)
        }
        // Destroying the page posts exactly one WebCloseEvent.
        assertEquals(1, closed)
    }

    @Test
    fun teacherQrDialogSave() {
        val a = launch(AboutAppActivity::class.java)
        val dialog = TeacherQRCodeDialog(a, server.baseUrl + "img/qr-teacher.png").apply { show() }
        // The dialog loads its image from the server url, and saving is tested only once the
        // drawable has arrived.
        waitFor { dialog.findViewById<ImageView>(R.id.ivQRCodeImage).drawable != null }
        // Gives the shadow environment an external storage directory before any saving.
        ShadowEnvironment.addExternalDir("sdcard")
        val save = dialog.findViewById<View>(R.id.tvSaveToGalley)
        // Sets the manage_external_storage app op for this app's uid; the two saves below show the
        // dialog's behaviour changing with it.
        val mode = { m: Int -> shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode("android:manage_external_storage", app.applicationInfo.uid, app.packageName, m) }
        mode(AppOpsManager.MODE_ERRORED)
        save.performClick()
        // With the op refused, saving opens this app's details settings instead of writing the
        // image.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().action)

        // Registers a launcher activity for com.tencent.mm so that the code can resolve and start
        // it after saving.
        val wx = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(wx)
            addIntentFilterForActivity(wx, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        mode(AppOpsManager.MODE_ALLOWED)
        val out = ByteArrayOutputStream()
        // Resets the insert id counter and captures whatever is written to the image uri with id 1
        // in out, so the saved bytes can be checked.
        shadowOf(app.contentResolver).apply { setNextDatabaseIdForInserts(0); registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), out) }
        save.performClick()
        idle()
        assertEquals("微信已保存到相册", toast())
        // The last insert shows the image went to MediaStore's external images with a Pictures
        // relative path.
        val insert = shadowOf(app.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("Pictures", insert.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        assertEquals(wx, started().component)
        assertTrue(out.size() > 0)
    }

    @Test
    fun wechatHooks() {
        val i = Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
        // Some receiver is registered for the refresh action, and AppRegister answers it by
        // sending the register broadcast.
        assertTrue(shadowOf(app).hasReceiverForIntent(i))
        AppRegister().onReceive(app, i)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER" })
    }

    @Test
    fun passwordInputView() {
        val v = PasswordInputView(launch(AboutAppActivity::class.java))
        // The view is built in code rather than inflated, so onFinishInflate, which binds the
        // child views, is invoked by reflection.
        PasswordInputView::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(v)
        val edit = v.findViewById<EditText>(R.id.editPassword)
        val eye = v.findViewById<View>(R.id.ivEyesToggle)
        val clear = v.findViewById<View>(R.id.ivClear)
        assertTrue(edit.transformationMethod is PasswordTransformationMethod)
        // The eye toggles between masked and plain text on each click.
        eye.performClick()
        assertFalse(edit.transformationMethod is PasswordTransformationMethod)
        eye.performClick()
        assertTrue(edit.transformationMethod is PasswordTransformationMethod)
        var got: String? = null
        // The listener receives each new text.
        v.setTextChangedListener { got = it }
        edit.setText("abc")
        assertEquals("abc", got)
        assertEquals("abc", v.text())
        // Typing abc makes the clear button visible. Clicking it empties the text, passes the
        // empty string to the listener and hides the button.
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick()
        assertEquals("", got)
        assertEquals(View.GONE, clear.visibility)
    }
}
