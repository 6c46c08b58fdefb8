/*
 * Carries one course's detail fields between screens as a Parcelable. writeToParcel writes the
 * fields in a fixed order and the Parcel constructor reads them back in that same order, so the
 * two must always change together.
 */
package com.lanrolin.app.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 课程详情，作为 Intent extra 传给确认订单页面
 */
class CourseDetailModel(
    var id: String = "",
    var courseCoverUrl: String? = null,
    var courseTitle: String? = null,
    var courseDesc: String? = null,
    var price: String? = null,
    var qrCodeUrl: String? = null,
    var isCollect: Boolean = false
) : Parcelable {

    /**
     * A null id read back becomes an empty string, which keeps id non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() == 1
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(courseCoverUrl)
        dest.writeString(courseTitle)
        dest.writeString(courseDesc)
        dest.writeString(price)
        dest.writeString(qrCodeUrl)
        // The Boolean is stored as an Int, 1 for true, because the reader compares the value with
        // 1.
        dest.writeInt(if (isCollect) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CourseDetailModel> {
        override fun createFromParcel(parcel: Parcel) = CourseDetailModel(parcel)

        override fun newArray(size: Int): Array<CourseDetailModel?> = arrayOfNulls(size)
    }
}
