/*
 * Holds a reward's duration, times, scene, ticket, coin, multiplier and next_finish, and can
 * travel either as a Parcel or through Java serialization. Every constructor argument has a
 * default, so an empty instance can be built.
 */
package com.zaltefen.datasdk.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class RewardModel(
    var duration: Int = 0,
    var times: Int = 0,
    var sence: String? = null,
    var ticket: String? = null,
    var coin: Int = 0,
    var doubled: Int = 0,//倍数
    var next_finish: Int = 0
) : Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RewardModel> {
            // Reads the seven values in writeToParcel's exact order, so any field added or moved
            // must change both places together.
            override fun createFromParcel(`in`: Parcel): RewardModel = RewardModel(
                `in`.readInt(),
                `in`.readInt(),
                `in`.readString(),
                `in`.readString(),
                `in`.readInt(),
                `in`.readInt(),
                `in`.readInt()
            )

            override fun newArray(size: Int): Array<RewardModel?> =
                arrayOfNulls(size)
        }
    }

    /**
     * Zero, because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(duration)
            writeInt(times)
            writeString(sence)
            writeString(ticket)
            writeInt(coin)
            writeInt(doubled)
            writeInt(next_finish)
        }
    }
}
