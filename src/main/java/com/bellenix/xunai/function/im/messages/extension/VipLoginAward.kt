/*
 * A three-string model made Parcelable by hand, so it can be put into a Bundle.
 */
package com.bellenix.xunai.function.im.messages.extension

import android.os.Parcel
import android.os.Parcelable

/** The award of a VIP's daily login, handed to its dialog as an argument. */
class VipLoginAward(val title: String? = null, val desc: String? = null, val tips: String? = null) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes title, desc and tips in that order; createFromParcel reads them back in the same
     * order, so a new field must be added to both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(desc)
        dest.writeString(tips)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VipLoginAward> {
            // readString may return null, which fits the nullable constructor parameters.
            override fun createFromParcel(source: Parcel) = VipLoginAward(source.readString(), source.readString(), source.readString())
            override fun newArray(size: Int) = arrayOfNulls<VipLoginAward>(size)
        }
    }
}
