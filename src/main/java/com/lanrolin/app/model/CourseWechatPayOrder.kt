/*
 * Holds the fields the server returns for starting one payment.
 */
package com.lanrolin.app.model

class CourseWechatPayOrder(
    var partnerid: String? = null,
    var prepayid: String? = null,
    var noncestr: String? = null,
    var timestamp: String? = null,
    var sign: String? = null
)
