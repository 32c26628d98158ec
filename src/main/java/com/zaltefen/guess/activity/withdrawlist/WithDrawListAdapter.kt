/*
 * Shows withdrawal records in a list, one row per WithDrawItem, with the same layout at every
 * position. The list is handed to ObservableAdapter. createItemHolder inflates item_withdraw_list
 * and wraps it in WithDrawViewHolder, whose bindItem fills in and styles the row. The holder
 * implements LayoutContainer, so each synthetic view reference such as tv_withdraw_money is looked
 * up inside that holder's own view.
 */
package com.zaltefen.guess.activity.withdrawlist

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.ixdatia.android.arch.adapter.ItemViewHolder
import com.ixdatia.android.arch.adapter.ObservableAdapter
import com.ixdatia.android.arch.data.ObservableList
import com.zaltefen.basic.utils.DensityUtils
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.StringUtils
import com.zaltefen.basic.utils.TimeFormatter
import com.zaltefen.datasdk.model.WithDrawItem
import com.zaltefen.guess.R
import com.zaltefen.guess.views.tdwidget.TDRelativeLayout
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_withdraw_list.*

/**
 * 用于提现列表页
 *
 */
class WithDrawListAdapter(private val list: ObservableList<WithDrawItem>) :
    ObservableAdapter<WithDrawItem>(list) {


    override fun createItemHolder(parent: ViewGroup, layoutRes: Int): ItemViewHolder<WithDrawItem> {
        // The view is inflated with the parent's layout params but is not attached, so the adapter
        // stays in charge of adding it.
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return WithDrawViewHolder(view)
    }

    // position is ignored, so every row uses one view type.
    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_withdraw_list
    }

    private inner class WithDrawViewHolder(private val view: View) : ItemViewHolder<WithDrawItem>(view),
        LayoutContainer {

        /**
         * Synthetic view lookups resolve against this view and are cached per holder, which avoids
         * a findViewById on each bind.
         */
        override val containerView: View?
            get() = view

        override fun bindItem(data: WithDrawItem) {
            bindData(data)
        }

        /**
         * 绑定item数据
         *
         * @param data
         */
        protected fun bindData(data: WithDrawItem) {
            // The amount arrives in fen and is passed to StringUtils.formatYuan as a Float. A null
            // tab is shown as an empty string. ctime is turned into a string before
            // TimeFormatter.format reads it.
            Logger.debug("onBind:data:$data")
            //提现金额
            tv_withdraw_money.text = StringUtils.formatYuan(data.fen.toFloat())
            //tab描述
            tv_withdraw_msg.text = if (data.tab == null) "" else data.tab
            //提现时间
            tv_withdraw_time.text = TimeFormatter.format(data.ctime.toString())
            //根据提现状态确定显示状态
            val rl_withdraw_item_root =
                containerView!!.findViewById<TDRelativeLayout>(R.id.rl_withdraw_item_root)
            // The root's existing layout params object is changed in place rather than replaced.
            val layoutParams = rl_withdraw_item_root.layoutParams
            // Only status 1 gets the success styling. Every other value, including 0 or unknown
            // codes, gets the failure styling. Each branch sets the same set of properties because
            // holders are reused: a row rebound from a failure to a success would otherwise keep
            // its divider and tip visible.
            if (data.status == 1) {
                // The success row is 102dp tall, and the amount keeps a 22dp bottom margin because
                // the divider and tip below are hidden.
                layoutParams.height = DensityUtils.dpToPx(102f)
                // The shape maker rebuilds the status label's background with a new solid fill.
                tv_withdraw_status.getShapeMaker().solidColor(Color.parseColor("#ff0000")).build()
                tv_withdraw_status.setTextColor(Color.parseColor("#ffffff"))
                tv_withdraw_status.text = "提现成功"
                tv_withdraw_money.setTextColor(Color.parseColor("#ff0000"))
                tv_withdraw_yuan.setTextColor(Color.parseColor("#ff0000"))

                v_withdraw_line.visibility = View.GONE
                tv_withdraw_tips.visibility = View.GONE
                (tv_withdraw_money.layoutParams as RelativeLayout.LayoutParams).bottomMargin =
                    DensityUtils.dpToPx(22f)
            } else {
                // The failure row is 120dp tall. The extra height and the 40dp amount margin leave
                // room for the divider and tip shown below.
                layoutParams.height = DensityUtils.dpToPx(120f)
                tv_withdraw_status.getShapeMaker().solidColor(Color.parseColor("#D7D7D7")).build()
                tv_withdraw_status.setTextColor(Color.parseColor("#ffffff"))
                tv_withdraw_status.text = "提现失败"
                tv_withdraw_money.setTextColor(Color.parseColor("#B0B0B0"))
                tv_withdraw_yuan.setTextColor(Color.parseColor("#B0B0B0"))

                // The divider and tip appear only on non-success rows.
                v_withdraw_line.visibility = View.VISIBLE
                tv_withdraw_tips.visibility = View.VISIBLE
                (tv_withdraw_money.layoutParams as RelativeLayout.LayoutParams).bottomMargin =
                    DensityUtils.dpToPx(40f)
            }
        }
    }
}
