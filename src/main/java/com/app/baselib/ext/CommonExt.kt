/*
 * Context, View and String extension helpers: dp and pixel conversion, a null-branching helper, an
 * accessibility-service check, HTML parsing, pattern checks for phone, landline and email strings,
 * clipboard copy with a toast, RSA encryption with a Base64 public key, and opening a URI through
 * a chooser. The helpers share no state; each one reads only its receiver, its arguments and
 * system services.
 */
package com.app.baselib.ext

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.app.baselib.R
import com.app.baselib.utils.showToast
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.regex.Pattern
import javax.crypto.Cipher

val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

val Context.screenHeight: Int
    get() = resources.displayMetrics.heightPixels

/**
 * Runs exactly one of the two lambdas; the null branch does nothing by default.
 */
inline fun <T : Any> T?.notNull(notNullAction: (T) -> Unit, nullAction: () -> Unit = {}) {
    if (this != null) {
        notNullAction(this)
    } else {
        nullAction()
    }
}


fun Context.dp2px(dp: Float): Int {
    // Adding 0.5 rounds to the nearest pixel: with 10 dp and density 2.75, 27.5 + 0.5 gives 28.
    return (dp * resources.displayMetrics.density + 0.5f).toInt()
}

fun Context.px2dp(px: Int): Int {
    // Rounds the same way: with 28 px and density 2.75, 10.18 + 0.5 truncates to 10.
    return (px / resources.displayMetrics.density + 0.5f).toInt()
}

fun View.dp2px(dp: Int): Int {
    return (dp * resources.displayMetrics.density + 0.5f).toInt()
}

fun View.px2dp(px: Int): Int {
    return (px / resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * 判断辅助服务是否开启
 */
fun Context.checkAccessibilityServiceEnabled(serviceName: String): Boolean {
    val accessibilityEnabled = Settings.Secure.getString(
        applicationContext.contentResolver,
        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
    )
    // With a null setting the splitter is never given a string.
    val stringSplitter = TextUtils.SimpleStringSplitter(':')
    // The setting holds the enabled services separated by ':'
    if (accessibilityEnabled != null) {
        stringSplitter.setString(accessibilityEnabled)
    }
    while (stringSplitter.hasNext()) {
        // The comparison ignores case, so the name must match a whole entry in the setting's
        // format.
        if (stringSplitter.next().equals(serviceName, true)) {
            return true
        }
    }
    return false
}

/**
 * 字符串转换成html格式
 */
fun String.toHtml(flag: Int = Html.FROM_HTML_MODE_LEGACY): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(this, flag) else Html.fromHtml(
        this
    )
/**
 * 判断是否是手机号
 * 0 开头可有可无
 */
fun String?.isPhone(): Boolean {
    // Matches eleven digits starting with 13 to 19, for example 13812345678, with an optional
    // leading 0.
    return if (this != null) Pattern.matches("0?(13|14|15|16|17|18|19)[0-9]{9}", this) else false
}
/**
 * 判断是否是手机号
 */
fun String.isMobile(): Boolean {
    return if (TextUtils.isEmpty(this)) false else {
        // A stricter prefix rule: 1 followed by 3, 4, 5, 7 or 8, then nine more digits.
        matches(Regex("[1][34578]\\d{9}"))
    }
}

/**
 * 判断是否是电话号码
 * 010-1111111
 * 010-12313213
 *
 */
fun String?.isTel(): Boolean {
    return if (this != null) {
        // An area code of 0 plus 10, 2x or three digits, followed by 7 or 8 digits, for example
        // 01012345678; the next check allows a hyphen after the code, and the later ones accept
        // 400 and 800 numbers with or without a hyphen.
        val mobileOld = Pattern.matches("^0(10|2[0-5789]|[3-9]\\d{2})\\d{7,8}$", this)
        val mobileOld1 = Pattern.matches("^0(10|2[0-5789]|[3-9]\\d{2})-\\d{7,8}$", this)
        val mobileOld2 = Pattern.matches("^400\\d{7,8}$", this)
        val mobileOld3 = Pattern.matches("^400-\\d{7,8}$", this)
        val mobileOld4 = Pattern.matches("^800\\d{7,8}$", this)
        val mobileOld5 = Pattern.matches("^800-\\d{7,8}$", this)
        (mobileOld || mobileOld1 || mobileOld2 || mobileOld3 || mobileOld4 || mobileOld5)
    } else false
}

/**
 * 验证邮箱
 */
fun String?.isEmail():Boolean= this != null && Pattern.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$", this)

/**
 * 复制文本到剪贴板
 */
fun Context.copy(content: String) {
    // Empty content returns early, so no toast is shown.
    if (content.isEmpty())return
    val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    val clipData = ClipData.newPlainText("Label", content)
    // The toast below is shown even when the clipboard service is null and nothing was copied.
    cmb?.setPrimaryClip(clipData)
    getString(R.string.tips_copy).showToast()
}
/**
 * 扩展方法 password
 */
fun String.passwordRSA(password: String): String {
    // The receiver must be a Base64 X.509 public key; a bad key throws here or in generatePublic.
    val publicBytes = Base64.decode(toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
    val keyFactory = KeyFactory.getInstance("RSA")
    val pubKeySpec = X509EncodedKeySpec(publicBytes)
    val pubKey = keyFactory.generatePublic(pubKeySpec)
    val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")//java默认"RSA"="RSA/ECB/PKCS1Padding"
    cipher.init(Cipher.ENCRYPT_MODE, pubKey)
    // PKCS#1 padding limits input to the key size minus 11 bytes, so 245 bytes for a 2048-bit key;
    // longer passwords throw.
    val output = cipher.doFinal(password.toByteArray(charset("UTF-8")))
    val result = Base64.encode(output, Base64.NO_WRAP)
    return String(result)
}

/**
 * 打开浏览器
 */
fun String.openBrowser(context: Context) {
    val intent = Intent()
    intent.action = Intent.ACTION_VIEW
    intent.data = Uri.parse(this)
    // Starts nothing when no activity can handle the URI, so the call fails silently.
    if (intent.resolveActivity(context.packageManager) != null) {  //whether exist default browser
        context.startActivity(Intent.createChooser(intent, "请选择浏览器"))
    }
}
