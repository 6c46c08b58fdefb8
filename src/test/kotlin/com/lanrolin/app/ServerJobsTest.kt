/*
 * Checks the screens whose content comes from the study server: login with verify codes, the home
 * and rank lists, collected and bought courses, and the age choice. Each test first sets the user
 * state, either by clearing AppStat or by logging in through the server, because the server's
 * answers depend on it. Replies arrive off the main thread, so the tests use waitFor until the
 * views or AppStat reflect them. List rows are checked by their tvTitle texts and by the courseId
 * that a tap puts into the started CourseDetailActivity intent.
 */
package com.lanrolin.app

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.lanrolin.app.api.Api
import com.lanrolin.app.api.service.CourseService
import com.lanrolin.app.cache.AppStat
import com.app.baselib.weight.refresh.RefreshRecyclerView
import com.lanrolin.app.ui.MainActivity
import com.lanrolin.app.ui.WebViewActivity
import com.lanrolin.app.ui.course.CourseDetailActivity
import com.lanrolin.app.ui.dashboard.CollectActivity
import com.lanrolin.app.ui.dashboard.MineCoursesActivity
import com.lanrolin.app.ui.home.HomeFragment
import com.lanrolin.app.ui.home.RankFragment
import com.lanrolin.app.ui.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class ServerJobsTest : AppTest() {

    private fun Activity.text(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun list(v: View) = v.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Reads only the rows currently laid out, so it can return fewer entries than the adapter's
     * itemCount.
     */
    private fun titles(r: RecyclerView) = (0 until r.childCount).map { r.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
    /**
     * Clicks the row at pos, which must already have a view holder, checks that it started a
     * course detail, and returns the courseId extra.
     */
    private fun tapOpens(r: RecyclerView, pos: Int): String? {
        r.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        return shadowOf(app).nextStartedActivity.also {
            assertEquals(CourseDetailActivity::class.java.name, it.component!!.className)
        }.getStringExtra("courseId")
    }

    @Test
    fun loginSendsCodeCountsDownAndOpensMain() {
        AppStat.clearUser()
        val a = launch(LoginActivity::class.java)
        val phone = freshPhone()
        val send = a.findViewById<TextView>(R.id.tvVerifyCode)
        a.text(R.id.editPhoneNum, phone)
        send.performClick()
        // The send button is disabled once the code request is answered and the countdown starts.
        waitFor { !send.isEnabled }
        assertTrue(send.text.endsWith("秒后重发"))
        // Sixty seconds of looper time run the countdown out, re-enabling the button with its
        // original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(send.isEnabled && send.text == "获取验证码")
        // The code is read from the server's record for this phone.
        a.text(R.id.editVerifyCode, server.lastCode(phone)!!)
        a.findViewById<CheckBox>(R.id.ckRegister).isChecked = true
        a.findViewById<View>(R.id.btnConfirmAction).performClick()
        waitFor { a.isFinishing }
        assertEquals(phone, AppStat.user!!.username)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // tvPrivate still responds after the screen is finishing and opens the web page.
        a.findViewById<View>(R.id.tvPrivate).performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun loginRefusals() {
        AppStat.clearUser()
        val a = launch(LoginActivity::class.java)
        val send = a.findViewById<TextView>(R.id.tvVerifyCode)
        // A ten-digit number is refused by the screen itself, so a single idle is enough for its
        // toast.
        a.text(R.id.editPhoneNum, "1380013800")
        send.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请输入正确的手机号码格式", toast())
        a.text(R.id.editPhoneNum, "1380013800x")
        send.performClick()
        // This input gets a different toast that arrives only after waiting for the reply, and the
        // button stays enabled.
        waitFor { toast() == "手机号格式不正确" }
        assertTrue(send.isEnabled)

        val phone = freshPhone()
        a.text(R.id.editPhoneNum, phone)
        send.performClick()
        waitFor { server.lastCode(phone) != null }
        // Picks a code that differs from the one sent: 000000, or 111111 if 000000 happens to be
        // the real code.
        a.text(R.id.editVerifyCode, "000000".takeIf { it != server.lastCode(phone) } ?: "111111")
        // With the agreement box unchecked, login is refused with a toast right after one idle.
        a.findViewById<View>(R.id.btnConfirmAction).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("为了更好的保障您的合法权益，请您阅读并同意下方《注册协议》和《隐私协议》。", toast())
        a.findViewById<CheckBox>(R.id.ckRegister).isChecked = true
        a.findViewById<View>(R.id.btnConfirmAction).performClick()
        // The wrong code is refused by the server: the screen stays open and no user is saved.
        waitFor { toast() == "验证码错误" }
        assertFalse(a.isFinishing)
        assertNull(AppStat.user)
    }

    @Test
    fun homeListsFreeCoursesAndCachesAd() {
        AppStat.clearUser()
        val main = launch(MainActivity::class.java)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val r = list(home.requireView())
        // The list is not shown while the first load is running.
        assertFalse(r.isShown)
        // Steps the looper in 100 ms slices until the list is shown with more than one row.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); r.isShown && r.childCount > 1 }
        assertEquals(listOf("少儿创意美术启蒙", "儿童简笔画入门"), titles(r).take(2))
        assertEquals("用色彩和线条打开孩子的想象力", r.getChildAt(0).findViewById<TextView>(R.id.tvDesc).text)
        // The adapter holds four items, although only the first two titles are compared.
        assertEquals(4, r.adapter!!.itemCount)
        // The home reply is kept in AppStat, including its ad course c104.
        assertEquals("c104", AppStat.homepage!!.adcourse!!.id)
        assertEquals("c102", tapOpens(r, 1))
        AppStat.clearUser()
        home.requireView().findViewById<RefreshRecyclerView>(R.id.refreshView).autoRefresh()
        // After a refresh with no user, the test waits for AppStat.homepage to be non-null.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); AppStat.homepage != null }
    }

    @Test
    fun rankTabListsByLearners() {
        AppStat.clearUser()
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.radioRank).performClick()
        // Waits until the RankFragment is resumed, which happens once it is the pager's current
        // page.
        waitFor { main.supportFragmentManager.fragments.any { it is RankFragment && it.isResumed } }
        val r = list(main.supportFragmentManager.fragments.filterIsInstance<RankFragment>().single().requireView())
        waitFor { r.childCount > 0 }
        assertEquals("色彩感知训练营", titles(r)[0])
        assertEquals("c104", tapOpens(r, 0))
    }

    @Test
    fun collectionListsCollected() {
        login()
        // Collects c103 through the service directly for this fresh user, so the collect screen
        // must show exactly that one course.
        runBlocking { Api.getService(CourseService::class.java).collect(mapOf("id" to "c103")) }
        val a = launch(CollectActivity::class.java)
        val r = list(a.window.decorView)
        waitFor { r.childCount == 1 }
        assertEquals(listOf("手工折纸大师课"), titles(r))
        assertEquals("c103", tapOpens(r, 0))
    }

    @Test
    fun mineCoursesListsBought() {
        // A fixed phone whose bought courses the test expects as two rows, with c105 in the
        // second.
        login("13800138000")
        val r = list(launch(MineCoursesActivity::class.java).window.decorView)
        waitFor { r.childCount == 2 }
        assertEquals(listOf("儿童简笔画入门", "卡通人物设计"), titles(r))
        assertEquals("c105", tapOpens(r, 1))
    }

    /**
     * Opens course c101's ages dialog, waits for its five rows and taps the row at pos. Afterwards
     * an AlertDialog is showing and the ages dialog is removed.
     */
    private fun chooseAge(pos: Int) {
        val a = launch(CourseDetailActivity::class.java, Intent(app, CourseDetailActivity::class.java).putExtra("courseId", "c101"))
        a.findViewById<View>(R.id.tvConsult).performClick()
        val fm = a.supportFragmentManager
        waitFor { fm.findFragmentByTag("ages") != null }
        val d = fm.findFragmentByTag("ages") as DialogFragment
        // The rows live in the dialog's own view, which exists only after the dialog fragment has
        // created it.
        waitFor { d.view != null && list(d.requireView()).childCount == 5 }
        list(d.requireView()).getChildAt(pos).performClick()
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(d.isAdded)
    }

    @Test
    fun agesChoiceSentThenConfirm() {
        login()
        chooseAge(1)
        // Tapping row 1 stores age 2 on the server for this user.
        assertEquals("2", server.ageOf(AppStat.user!!.id!!))
    }

    @Test
    fun withoutUserServerRefusalsShown() {
        AppStat.clearUser()
        // Without a user the server refuses the age choice and its message is toasted, though an
        // AlertDialog still shows.
        chooseAge(0)
        assertEquals("请先登录", toast())
        ShadowToast.reset()
        launch(CollectActivity::class.java)
        // The collect screen shows the same refusal when it loads without a user.
        waitFor { toast() == "请先登录" }
    }
}
