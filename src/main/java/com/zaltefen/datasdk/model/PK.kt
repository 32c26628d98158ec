/*
 * Holds one match result between a robot Player and the user's Player, along with six integer
 * fields, and lets it travel in an Android Parcel. writeToParcel writes a 1/0 presence flag before
 * each optional Player and then the six integers. createFromParcel reads them back in exactly that
 * order, so the two methods must change together.
 */
package com.zaltefen.datasdk.model

import android.os.Parcel
import android.os.Parcelable

data class PK(
        val robot:Player?= null,
        val me:Player?= null,
        val im_right:Int = 0,
        val robot_right:Int = 0,
        val winner:Int = 0,
        val right_id:Int = 0,
        val game_over:Int = 0,
        var is_right: Int = 0)//用户答对了
    :Base() , Parcelable {

    companion object CREATOR : Parcelable.Creator<PK> {
        override fun createFromParcel(parcel: Parcel): PK {
            // Each player slot starts with a flag. A nonzero flag makes Player's CREATOR read the
            // fields that follow, while zero gives null and reads nothing more for that slot.
            return PK(
                parcel.readInt().takeIf { it !=0}?.let { Player.CREATOR.createFromParcel(parcel) },
                parcel.readInt().takeIf { it !=0}?.let { Player.CREATOR.createFromParcel(parcel) },
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<PK?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest){
        if (robot!=null){
            writeInt(1)
            robot?.writeToParcel(dest,0)
        }else{
            writeInt(0)
        }
        if (me!=null){
            writeInt(1)
            me?.writeToParcel(dest,0)
        }else{
            writeInt(0)
        }
        // Written in constructor order, matching the positional reads in createFromParcel.
        writeInt(im_right)
        writeInt(robot_right)
        writeInt(winner)
        writeInt(right_id)
        writeInt(game_over)
        writeInt(is_right)
    }
}
