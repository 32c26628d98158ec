/*
 * Bridges an ObservableList to a RecyclerView. Each list change reaches the private observer,
 * which forwards it as the matching notifyItemRange call, or as notifyDataSetChanged on a reset.
 * Counts and items are read straight from the list. Layouts and holders come from the
 * ObservableAdapter, and the layout resource doubles as the view type. The list observer is added
 * at construction and removed on ON_DESTROY.
 */
package com.ixdatia.android.arch.adapter

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.ixdatia.android.arch.data.ObservableList

/**
 * A RecyclerView adapter over an ObservableAdapter's list: it follows every change of the list
 * until the owner is destroyed.
 */
class ReactiveAdapter<T>(private val delegate: ObservableAdapter<T>, owner: LifecycleOwner) :
        RecyclerView.Adapter<ItemViewHolder<T>>() {

    private val list = delegate.itemList

    private val listObserver = object : ObservableList.Observer {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            notifyItemRangeRemoved(positionStart, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun onReset() {
            notifyDataSetChanged()
        }
    }

    init {
        // An owner that is already destroyed will never send ON_DESTROY, so nothing is registered
        // and the adapter shows the list as it stands, without updates.
        if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            list.addObserver(listObserver)
            owner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        list.removeObserver(listObserver)
                        // The lifecycle observer removes itself as well, since it has nothing left
                        // to do after the destroy.
                        source.lifecycle.removeObserver(this)
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int = delegate.getLayoutRes(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<T> =
            delegate.createItemHolder(parent, viewType)

    override fun onBindViewHolder(holder: ItemViewHolder<T>, position: Int) {
        holder.bindItem(list[position])
    }
}
