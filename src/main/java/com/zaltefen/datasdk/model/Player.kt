/*
 * Record of one player whose fields are all read-only except avatar, and which can be written to
 * and rebuilt from an Android Parcel.
 */
package com.zaltefen.datasdk.model

import android.os.Parcel
import android.os.Parcelable

data class Player(val name:String?,var avatar:String?,val score:Int,val success_num:Int,val answer_id:String?):Parcelable,Base() {
    companion object CREATOR : Parcelable.Creator<Player> {
        override fun createFromParcel(parcel: Parcel): Player {
            return Player(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<Player?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel reads these back positionally as string, string, int, int, string.
     * Reordering only one side puts values into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest){
        writeString(name)
        writeString(avatar)
        writeInt(score)
        writeInt(success_num)
        writeString(answer_id)
    }
}
