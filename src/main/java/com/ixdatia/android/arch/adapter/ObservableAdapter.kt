package com.ixdatia.android.arch.adapter

import android.view.ViewGroup
import com.ixdatia.android.arch.data.ObservableList

/**
 * Says how the rows of an ObservableList look: the layout of each position and the holder made for
 * a layout. A ReactiveAdapter shows it in a RecyclerView.
 */
abstract class ObservableAdapter<T>(val itemList: ObservableList<T>) {

    /**
     * The value becomes the RecyclerView view type, so positions with the same layout share
     * recycled holders.
     */
    abstract fun getLayoutRes(position: Int): Int

    /**
     * layoutRes is a value getLayoutRes returned.
     */
    abstract fun createItemHolder(parent: ViewGroup, layoutRes: Int): ItemViewHolder<T>
}
