/*
 * Robolectric tests over the shared library helpers and the app cache. They cover request handling
 * through three APIs, image URL building and loading, text, number and JSON helpers, validators,
 * system helpers, toasts, and persistence through AppStat. The request test also subscribes this
 * class to EventBus so it can count sign events.
 */
package com.app.baselib

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.viewModelScope
import com.app.baselib.exception.Error
import com.app.baselib.ext.*
import com.app.baselib.model.BaseResponse
import com.app.baselib.model.SignErrorEvent
import com.app.baselib.net.ApiRequest
import com.app.baselib.utils.*
import com.app.baselib.v.BaseViewModel
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.lanrolin.app.AppTest
import com.lanrolin.app.cache.AppStat
import com.lanrolin.app.cache.SharedPrefsHelper
import com.lanrolin.app.model.HomepageModel
import com.lanrolin.app.model.UserInfo
import com.lanrolin.app.ui.dashboard.AboutAppActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import java.net.ConnectException
import java.security.KeyPairGenerator
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher

class LibTest : AppTest() {
    /**
     * Counts SignErrorEvent deliveries. It is atomic because EventBus's default mode delivers on
     * whichever thread posts, while the test thread reads the count.
     */
    private val signs = AtomicInteger()

    @Subscribe
    fun onSign(e: SignErrorEvent) {
        signs.incrementAndGet()
    }

    @Test
    fun requests() {
        val owner = launch(AboutAppActivity::class.java)
        val vm = BaseViewModel()
        // r(c) builds a response with data "d" and systemMsg "m" plus the code, so r(40000)
        // carries systemMsg "m40000".
        fun r(c: Int) = BaseResponse(c, "d", null, "m$c")
        fun case(want: String, b: suspend () -> BaseResponse<String>) = want to b
        // Expected outcomes: 20000 delivers the data, 110001 an empty error, 40000 the server's
        // systemMsg, and 10003 only a sign event. Thrown exceptions give either the mapped Error
        // text or their own message.
        val cases = listOf(case("ok:d") { r(20000) }, case("err:") { r(110001) }, case("err:m40000") { r(40000) },
            case("sign") { r(10003) }, case("err:" + Error.NETWORK_ERROR.value) { throw ConnectException() },
            case("err:" + Error.PARSE_ERROR.value) { throw JsonParseException(null as String?) },
            case("err:boom") { throw IllegalStateException("boom") })
        EventBus.getDefault().register(this)
        try {
            // Every case runs through all three forms: callbacks, the returned CommonLiveData with
            // its errorLiveData, and an ApiRequest observed before its request starts.
            for ((want, block) in cases) for (form in 0..2) {
                val got = mutableListOf<String>()
                val s0 = signs.get()
                when (form) {
                    0 -> vm.request(block, { got += "ok:$it" }, { got += "err:" + it.errorMsg })
                    1 -> vm.request(block).let {
                        it.observe(owner) { d -> got += "ok:$d" }
                        it.errorLiveData.observe(owner) { m -> got += "err:$m" }
                    }
                    else -> ApiRequest<String>().run {
                        observer(owner, { got += "ok:$it" }, { got += "err:$it" })
                        request(vm.viewModelScope, block)
                    }
                }
                // Waits until either a callback has fired or a new sign event has arrived.
                waitFor { got.isNotEmpty() || signs.get() > s0 }
                // Draining the main looper delivers posted LiveData values and exposes any second
                // delivery.
                shadowOf(Looper.getMainLooper()).idle()
                // The joined result must match exactly, so a duplicate callback such as "ok:d,
                // ok:d", or a callback plus a sign event, fails the test.
                assertEquals("$want/$form", want, got.joinToString() + "sign".repeat(signs.get() - s0))
            }
        } finally {
            // Unregisters even when an assertion fails, because the default EventBus outlives this
            // test.
            EventBus.getDefault().unregister(this)
        }
    }

    @Test
    fun images() {
        val u = "http://o/a.png"
        val p = "$u?x-oss-process=image/resize,"
        // buildUrl appends a resize query. Width 1 and height 2 give m_fill,h_2,w_1 by default,
        // only h_2 in height mode, l_1 in width mode and m_pad in pad mode. OSS_AND_ENLARGE adds
        // limit_0.
        assertEquals(
            listOf("${p}m_fill,h_2,w_1", "${p}h_2", "${p}l_1", "${p}m_pad,h_2,w_1", "${p}m_fill,h_2,w_1,limit_0", "${p}h_2,limit_0"),
            listOf(u.buildUrl(1, 2), u.buildUrl(1, 2, OSS_SCALE_MODE_HEIGHT), u.buildUrl(1, 2, OSS_SCALE_MODE_WIDTH),
                u.buildUrl(1, 2, OSS_SCALE_MODE_PAD), u.buildUrl(1, 2, reSizeZoomMode = OSS_AND_ENLARGE),
                u.buildUrl(1, 2, OSS_SCALE_MODE_HEIGHT, OSS_AND_ENLARGE))
        )
        val img = server.baseUrl + "img/t3.png"
        val iv = ImageView(app).apply { layoutParams = ViewGroup.LayoutParams(320, 180) }
        iv.loadUrl(img, R.mipmap.ic_placeholder)
        // Right after loadUrl, the view already holds a 48-pixel-wide drawable, before the load
        // completes.
        assertEquals(48, (iv.drawable as BitmapDrawable).bitmap.width)
        // The loaded image ends up 320 wide, the view's layout width.
        waitFor { (iv.drawable as? BitmapDrawable)?.bitmap?.width == 320 }
        var bmp: Bitmap? = null
        iv.getBitmap(img) { bmp = it }
        waitFor { bmp != null }
        // getBitmap delivers through its callback, and the test expects a height of 180.
        assertEquals(180, bmp!!.height)
    }

    @Test
    fun textMathJson() {
        val n: String? = null
        // value() gives "" for null, gives the default for null or empty text, and keeps "x"; a
        // null Long or Int becomes 0.
        assertEquals(listOf("", "d", "d", "x", 0L, 0), listOf(n.value(), n.value("d"), "".value("d"), "x".value("d"), (null as Long?).value(), (null as Int?).value()))
        assertEquals(listOf(true, false, false, false), listOf("a".isEquals("a"), "a".isEquals("A"), n.isEquals(n), "".isEquals("")))
        // getScaleValue drops extra digits by default, so 1.999 gives 1.99 and 2.345 gives 2.34.
        // HALF_UP turns 1.15 into 1.2, and format pads 2 to 2.00.
        assertEquals(listOf("0.29", "1.99", "1.2", "2.34", "2.00"), listOf(0.29.getScaleValue(2), 1.999.getScaleValue(2),
            1.15.getScaleValue(1, BigDecimal.ROUND_HALF_UP), BigDecimal("2.345").getScaleValue(2), BigDecimal(2).format()))
        // removeZero strips trailing zeros and keeps at most two decimals, so "2.125" becomes
        // 2.12.
        assertEquals(listOf("2.5", "3", "2.12", "3"), listOf(2.50.removeZero(), 3.0.removeZero(), "2.125".removeZero(), "3.00".removeZero()))
        assertEquals(40000, """{"code":40000,"systemMsg":"x"}""".jsonToObject(BaseResponse::class.java).code)
        val t = object : TypeToken<List<UserInfo>>() {}.type
        assertEquals("u1", """[{"userId":"u1"}]""".json2List<UserInfo>(t)[0].userId)
        assertEquals("u2", """[{"userId":"u2"}]""".jsonToList<UserInfo>()[0].userId)
        // null and empty JSON give an empty list rather than an exception.
        assertEquals(listOf(0, 0, 2), listOf(n.json2List<UserInfo>(t).size, "".jsonToList<Any>().size, "[1,2]".jsonToList<Any>().size))
    }

    @Test
    fun common() {
        // isPhone accepts 139 numbers with or without a leading 0 and rejects 129 and null;
        // isMobile accepts 159 but not 169.
        assertEquals(listOf(true, true, false, false), listOf("13912345678".isPhone(), "013912345678".isPhone(), "12912345678".isPhone(), null.isPhone()))
        assertEquals(listOf(true, false, false), listOf("15912345678".isMobile(), "16912345678".isMobile(), "".isMobile()))
        // isTel accepts an area code with or without a dash and a 400 number, but rejects a stray
        // character or a bare local number.
        assertEquals(listOf(true, true, true, false, false), listOf("010-12345678".isTel(), "02112345678".isTel(), "4001234567".isTel(), "02|1234567".isTel(), "1234567".isTel()))
        assertEquals(listOf(true, false, false), listOf("a.b@c.com".isEmail(), "a@b".isEmail(), null.isEmail()))
        // With the test display's density, 1.5 dp rounds to 2 px, 1.49 dp to 1 px, and 3 px is 3
        // dp.
        assertEquals(listOf(2, 1, 3), listOf(app.dp2px(1.5f), app.dp2px(1.49f), app.px2dp(3)))
        assertEquals("x&y", "<b>x</b>&amp;y".toHtml().toString())
        // Copying empty text shows no toast; copying real text fills the clipboard and shows
        // tips_copy.
        app.copy("")
        assertNull(ShadowToast.getLatestToast())
        app.copy("abc")
        val cm = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("abc", cm.primaryClip!!.getItemAt(0).text)
        assertEquals(app.getString(R.string.tips_copy), ShadowToast.getTextOfLatestToast())
        val kp = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        // passwordRSA takes a Base64 public key and must return Base64 ciphertext that PKCS1 RSA
        // decryption with the private key turns back into the plain text.
        val enc = Base64.encodeToString(kp.public.encoded, Base64.NO_WRAP).passwordRSA("pa55")
        val dec = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, kp.private) }
        assertEquals("pa55", String(dec.doFinal(Base64.decode(enc, Base64.NO_WRAP))))
        val a = launch(AboutAppActivity::class.java)
        "http://none.example/".openBrowser(a)
        // When nothing can open the address, openBrowser starts no activity.
        assertNull(shadowOf(a).nextStartedActivity)
        val url = "http://web.example/"
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "b"; name = "b.B"; applicationInfo = ApplicationInfo().apply { packageName = "b" } }
        })
        url.openBrowser(a)
        // Once a handler resolves, openBrowser starts a chooser wrapping the VIEW intent for the
        // same address.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(url, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
        assertFalse(app.checkAccessibilityServiceEnabled("p/.A"))
        // The setting lists services separated by colons, and matching ignores case, so "Q/.b"
        // finds q/.B.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "p/.A:q/.B")
        assertEquals(listOf(true, true, false), listOf("p/.A", "Q/.b", "r/.C").map { app.checkAccessibilityServiceEnabled(it) })
    }

    @Test
    fun toasts() {
        ShadowToast.reset()
        "a".showToast()
        val first = ShadowToast.getLatestToast()
        "".showToast()
        // Empty text shows nothing, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount())
        "b".showToast()
        assertEquals("b", ShadowToast.getTextOfLatestToast())
        // Showing a new toast must cancel the one before it.
        assertTrue(shadowOf(first).isCancelled)
    }

    @Test
    fun cache() {
        // loadUser and loadHomepage both write through to SharedPrefsHelper, which reads them
        // back.
        AppStat.loadUser(UserInfo("9", "u9", "13800000009"))
        AppStat.loadHomepage(HomepageModel(HomepageModel.AdCourse("a", "s.png", "w")))
        assertEquals("u9", SharedPrefsHelper.getUser()!!.userId)
        assertEquals("s.png", SharedPrefsHelper.getHomepage()!!.adcourse!!.splashADUrl)
        SharedPrefsHelper.saveFirstEnter()
        assertFalse(SharedPrefsHelper.isFirstEnter())
        // clearUser must empty both the in-memory user and the stored one.
        AppStat.clearUser()
        assertNull(AppStat.user)
        assertNull(SharedPrefsHelper.getUser())
    }
}
