/*
 * Plain holder for one course row as it comes from the server.
 */
package com.lanrolin.app.model

class CourseModel(
    var id: String? = null,
    var titls: String? = null,
    var desc: String? = null,
    var tag: String? = null,
    var learncount: String? = null,
    var imageurl: String? = null
)
