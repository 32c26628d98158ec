/*
 * Pairs a tab id with its name; Parcelize generates the Parcelable code.
 */
package com.zaltefen.datasdk.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class TabsModel(var id: Int = 0, var name: String = "") : Parcelable, Serializable
