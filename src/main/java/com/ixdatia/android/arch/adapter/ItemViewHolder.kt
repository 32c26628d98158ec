package com.ixdatia.android.arch.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds one row of an ObservableAdapter and binds its item.
 */
abstract class ItemViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bindItem(data: T)
}
