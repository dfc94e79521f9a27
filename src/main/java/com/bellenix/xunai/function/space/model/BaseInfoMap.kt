/*
 * Holds nine optional profile text fields and moves them through an Android Parcel. writeToParcel
 * and the CREATOR must list the fields in the same order, because fields are matched only by
 * position.
 */
package com.bellenix.xunai.function.space.model

import android.os.Parcel
import android.os.Parcelable

data class BaseInfoMap(
    val genderAndAge: String? = null, //性别年龄
    val emoExp: String? = null, //感情经历
    val height: String? = null,
    val weight: String? = null,
    val hometown: String? = null,
    val edu: String? = null, //学历
    val income: String? = null,
    val job: String? = null,
    val constellation: String? = null //星座
) : Parcelable {

    companion object {

        /**
         * Exposed as a static field so the Android Parcelable machinery can find the creator by
         * the name CREATOR.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<BaseInfoMap> {

            override fun createFromParcel(parcel: Parcel): BaseInfoMap {
                // Arguments are read in the constructor order that writeToParcel uses, and a null
                // written for any field comes back as null.
                return BaseInfoMap(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<BaseInfoMap?> {
                return arrayOfNulls(size)
            }

        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(genderAndAge)
        out.writeString(emoExp)
        out.writeString(height)
        out.writeString(weight)
        out.writeString(hometown)
        out.writeString(edu)
        out.writeString(income)
        out.writeString(job)
        out.writeString(constellation)
    }

}
