/*
 * Holds a viewed user's space (profile lines, relationship, distance, honey balance, an
 * icon-display flag, extra profile details and a moment count) on top of the common user fields,
 * and moves it through a Parcel. writeToParcel writes its own fields, then calls the superclass
 * writer, then writes momentCount. The CREATOR reads its own fields, then uid, nickName and
 * avatarSrc, then momentCount, so any new field must go in at matching positions in both.
 */
package com.bellenix.xunai.function.space.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.bellenix.xunai.common.bean.CommonUser
import com.bellenix.xunai.common.bean.RelationShip

@Keep
data class UserSpace(
    /**
     * personal info
     */
    var baseInfo: MutableList<String>? = null,
    var relationship: RelationShip? = null,
    var location: String? = null,//位置 (距离)
    var honeyNum: Double? = null, //蜜糖
    var wxiconDisplayStatus: Int? = null,//0 不展示 1 展示
    var baseInfoMap: BaseInfoMap? = null
) : CommonUser() {
    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<UserSpace> {

            // Mirrors writeToParcel field by field. Each nullable number and baseInfoMap is
            // preceded by an int flag, with 0 meaning null, so skipping a flag read shifts every
            // later field. The base user's fields and momentCount follow.
            override fun createFromParcel(parcel: Parcel): UserSpace {
                return UserSpace(
                    parcel.createStringArrayList(),
                    parcel.readSerializable() as RelationShip?,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else BaseInfoMap.CREATOR.createFromParcel(parcel),
                ).also {
                    // These three reads stand for what super.writeToParcel wrote, and they must
                    // match its order and count, or momentCount is read from the wrong position.
                    it.uid = parcel.readString()
                    it.nickName = parcel.readString()
                    it.avatarSrc = parcel.readString()
                    it.momentCount = parcel.readInt()
                }
            }

            override fun newArray(size: Int): Array<UserSpace?> {
                return arrayOfNulls(size)
            }

        }

    }

    /**
     * moment info
     */
    var momentCount: Int = 0
        set(value) {
            // Negative counts are clamped, so -3 stores 0 and 5 stores 5, and the CREATOR's
            // assignment also passes through this setter.
            field = if (value < 0) 0 else value
        }

    /**
     * With no relationship every check is false; isAccost counts any positive value as accosted,
     * while the other checks need exactly 1.
     */
    fun isAccost(): Boolean = (relationship?.isAccosted() ?: 0) > 0
    fun isBlocked(): Boolean = relationship?.isBlocked() == 1
    fun isFollowed(): Boolean = relationship?.isFollowed() == 1
    fun isWxiconDisplay(): Boolean = wxiconDisplayStatus == 1

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(baseInfo)
        out.writeSerializable(relationship)
        out.writeString(location)
        // The 0/1 flag lets the reader tell null from a value, because a Double or Int cannot
        // itself be written as null.
        if (honeyNum == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(honeyNum!!)
        }
        if (wxiconDisplayStatus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(wxiconDisplayStatus!!)
        }
        if (baseInfoMap == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            baseInfoMap?.writeToParcel(out, flags)
        }
        super.writeToParcel(out, flags)
        out.writeInt(momentCount)
    }
}
