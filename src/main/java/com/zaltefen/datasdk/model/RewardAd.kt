/*
 * Carries a reward ad's scene, ticket and source, and lets Android pass it between components by
 * flattening those three values into a Parcel.
 */
package com.zaltefen.datasdk.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 激励参数广告
 */
data class RewardAd(
    /*激励广告的场景*/
    val sence: String?,
    /*激励广告的票据*/
    val ticket: String?,
    /*激励广告的来源*/
    var source: Int
) : Base(), Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RewardAd> {
            // Reads in writeToParcel's order (sence, ticket, then source), so changing one side
            // alone shifts every later value.
            override fun createFromParcel(`in`: Parcel): RewardAd = RewardAd(
                `in`.readString(),
                `in`.readString(),
                `in`.readInt()
            )

            override fun newArray(size: Int): Array<RewardAd?> = arrayOfNulls(size)
        }
    }

    /**
     * Zero, because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(sence)
            writeString(ticket)
            writeInt(source)
        }
    }
}
