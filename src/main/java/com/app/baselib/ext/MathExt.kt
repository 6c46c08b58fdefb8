package com.app.baselib.ext

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * BigDecimal.valueOf uses the Double's shortest decimal text, so 0.29 stays 0.29 and is not cut to
 * 0.28; the result then passes through Double, so trailing zeros vanish: 1.50 at scale 2 gives "1.5".
 */
fun Double.getScaleValue(scale: Int, roundingMode: Int = BigDecimal.ROUND_DOWN): String {
    return BigDecimal.valueOf(this).setScale(scale, roundingMode).toDouble().toString()
}

fun BigDecimal.getScaleValue(scale: Int): String {
    return this.setScale(scale, BigDecimal.ROUND_DOWN).toDouble().toString()
}

fun BigDecimal.format(): String {
    val df = DecimalFormat("0.00")
    return df.format(this.toDouble())
}

/**
 * Strips trailing zeros from toString: 2.50 gives "2.5", and 3.0 gives "3" (a bare trailing dot is dropped).
 */
fun Double.removeZero(): String {
    var s = this.toString()
    for (i in s.indices) {
        if (s.substring(s.length - 1) == "0") {
            s = s.substring(0, s.length - 1)
        } else {
            break
        }
    }

    return s.removeSuffix(".")
}

/**
 * Rounds to at most two decimals with HALF_EVEN and drops zeros: "2.50" gives "2.5". Throws
 * NumberFormatException on non-numeric text.
 */
fun String.removeZero(): String {
    val df = DecimalFormat("#.##")
    return df.format(this.toDouble())
}
