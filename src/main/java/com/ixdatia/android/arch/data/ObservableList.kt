package com.ixdatia.android.arch.data

/**
 * A read-only list that tells its observers what changed in it.
 */
interface ObservableList<T> : List<T> {

    fun addObserver(observer: Observer)

    fun removeObserver(observer: Observer)

    /**
     * Told of every change, with the positions it touched.
     */
    interface Observer {
        fun onItemRangeInserted(positionStart: Int, itemCount: Int)

        // positionStart and itemCount describe the items as they stood before removal, e.g.
        // clearing 3 items gives (0, 3).
        fun onItemRangeRemoved(positionStart: Int, itemCount: Int)

        fun onItemRangeChanged(positionStart: Int, itemCount: Int)

        /**
         * Anything may have changed.
         */
        fun onReset()
    }
}
