/*
 * Keeps items in an ArrayList and, after each add, remove or clear, tells every registered
 * observer which range changed. set reports a one-item change, and notifyReset reports a full
 * reset for edits made inside items. Observers sit in a CopyOnWriteArrayList, so each notification
 * walks a snapshot and an observer may add or remove observers while it is being told.
 */
package com.ixdatia.android.arch.data

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A list that tells its observers of every add, remove, change and clear. notifyReset tells them
 * that items changed in place.
 */
class MutableObservableList<T> : java.util.AbstractList<T>(), ObservableList<T> {

    private val items = ArrayList<T>()

    private val observers = CopyOnWriteArrayList<ObservableList.Observer>()

    override val size: Int
        get() = items.size

    override fun get(index: Int): T = items[index]

    override fun set(index: Int, element: T): T {
        val old = items.set(index, element)
        observers.forEach { it.onItemRangeChanged(index, 1) }
        return old
    }

    override fun add(index: Int, element: T) {
        items.add(index, element)
        // modCount lets the iterators inherited from AbstractList fail fast when the list changes
        // during iteration.
        modCount++
        observers.forEach { it.onItemRangeInserted(index, 1) }
    }

    override fun removeAt(index: Int): T {
        val old = items.removeAt(index)
        modCount++
        observers.forEach { it.onItemRangeRemoved(index, 1) }
        return old
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val start = items.size
        // An empty collection adds nothing, so no observer is told. Otherwise the range starts at
        // the old size: 3 items added to a list of 5 report an insert of 3 at 5.
        if (!items.addAll(elements)) {
            return false
        }
        modCount++
        observers.forEach { it.onItemRangeInserted(start, elements.size) }
        return true
    }

    override fun clear() {
        val count = items.size
        if (count == 0) {
            return
        }
        items.clear()
        modCount++
        observers.forEach { it.onItemRangeRemoved(0, count) }
    }

    fun notifyReset() {
        observers.forEach { it.onReset() }
    }

    override fun addObserver(observer: ObservableList.Observer) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    override fun removeObserver(observer: ObservableList.Observer) {
        observers.remove(observer)
    }
}
