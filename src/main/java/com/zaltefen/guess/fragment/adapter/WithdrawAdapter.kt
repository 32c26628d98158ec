/*
 * Shows a list of withdrawal amounts and keeps one of them marked as selected. Every position
 * inflates the same row layout, and an inner view holder binds each WithDrawItem: the amount, a
 * selection border and tick, and the redeemed and new tags. A tap on a row that is not redeemed
 * clears isSelect on every item in the shared list, marks the tapped item and reports its position
 * to selectListener. The tap handler does not notify the adapter, so rows only redraw when
 * something else rebinds them.
 */
package com.zaltefen.guess.fragment.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ixdatia.android.arch.adapter.ItemViewHolder
import com.ixdatia.android.arch.adapter.ObservableAdapter
import com.ixdatia.android.arch.data.ObservableList
import com.zaltefen.basic.utils.DensityUtils
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.StringUtils
import com.zaltefen.datasdk.model.WithDrawItem
import com.zaltefen.guess.R
import com.zaltefen.guess.views.TDTextView
import kotlinx.android.extensions.LayoutContainer

// 提现金额适配器
class WithdrawAdapter(val items: ObservableList<WithDrawItem>) :
        ObservableAdapter<WithDrawItem>(items) {

    /**
     * Callback for a tap on a selectable row; position is the holder's adapter position at the
     * moment of the tap.
     */
    interface OnItemSelectListener {
        fun onItemSelected(position: Int)
    }

    /**
     * Optional. When null, taps still change isSelect on the items, but nothing is told about it.
     */
    var selectListener: OnItemSelectListener? = null

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_withdraw
    }

    override fun createItemHolder(parent: ViewGroup, layoutRes: Int): ItemViewHolder<WithDrawItem> {
        return WithdrawViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
    }


    /**
     * Declared inner so the click handler can reach the adapter's items list and selectListener.
     */
    private inner class WithdrawViewHolder(override val containerView: View) : ItemViewHolder<WithDrawItem>(containerView), LayoutContainer {

        override fun bindItem(data: WithDrawItem) {
            Logger.debug("onBind:data:$data")
            // 设置文本内容
            containerView.findViewById<TDTextView>(R.id.tv_item_withdraw).setText("${StringUtils.formatYuan(data.fen.toFloat())}元")
            // Selected rows get a 2dp stroke in one colour and show the tick image. Unselected
            // rows get a 1dp stroke in the other colour and hide the tick.
            if (data.isSelect) {
                containerView.findViewById<TDTextView>(R.id.tv_item_withdraw).getShapeMaker().strokeColor(Color.parseColor("#f05626"))
                containerView.findViewById<ImageView>(R.id.tv_withdraw_select).visibility = View.VISIBLE
                containerView.findViewById<TDTextView>(R.id.tv_item_withdraw).setStroke(DensityUtils.dpToPx(2f))
            } else {
                containerView.findViewById<TDTextView>(R.id.tv_item_withdraw).getShapeMaker().strokeColor(Color.parseColor("#D7D6D6"))
                containerView.findViewById<TDTextView>(R.id.tv_item_withdraw).setStroke(DensityUtils.dpToPx(1f))
                containerView.findViewById<ImageView>(R.id.tv_withdraw_select).visibility = View.GONE
            }
            if (data.status == 1) {
                // 已兑换
                containerView.findViewById<TDTextView>(R.id.tv_withdrawed).visibility = View.VISIBLE
            } else {
                // 未兑换
                containerView.findViewById<TDTextView>(R.id.tv_withdrawed).visibility = View.GONE
                // The new tag appears only on the first row, and only when that row is not
                // redeemed.
                if (adapterPosition == 0) {
                    containerView.findViewById<TDTextView>(R.id.tv_withdraw_new).visibility = View.VISIBLE
                } else {
                    containerView.findViewById<TDTextView>(R.id.tv_withdraw_new).visibility = View.GONE
                }
            }

            // The listener is replaced on each bind, so it always captures the item currently
            // bound to this recycled view.
            containerView.setOnClickListener {
                if (data.status == 1) {
                    return@setOnClickListener
                }
                // Clearing every item first leaves at most one item selected after the tap.
                deselectAll(items)
                data.isSelect = true
                selectListener?.onItemSelected(adapterPosition)
            }
        }

        private fun deselectAll(data: ObservableList<WithDrawItem>) {
            data.forEach {
                it.isSelect = false
            }
        }
    }

}
