/*
 * Makes a game-over result Parcelable by hand: writeToParcel writes content and then wallet_money,
 * and Creator reads both back in that same order to rebuild the object.
 */
package com.zaltefen.datasdk.model

import android.os.Parcel
import android.os.Parcelable

data class GameOver(val content: String?, val wallet_money: Int) : Base(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(content)
            writeInt(wallet_money)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameOver> = Creator()
    }

    class Creator : Parcelable.Creator<GameOver> {
        /**
         * The reads must follow the write order, or the parcel is misread.
         */
        override fun createFromParcel(`in`: Parcel): GameOver {
            return GameOver(`in`.readString(), `in`.readInt())
        }

        override fun newArray(size: Int): Array<GameOver?> {
            return arrayOfNulls<GameOver>(size)
        }
    }
}
