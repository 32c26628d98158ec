/*
 * Binds each TopInfo to an item_rank_list row showing the rank text from pos, the name, the score
 * with a 分 suffix and a round avatar. Rows have no click handling, so the adapter only displays
 * the list it was given.
 */
package com.zaltefen.guess.fragment.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixdatia.android.arch.adapter.ObservableAdapter
import com.ixdatia.android.arch.adapter.ItemViewHolder
import com.ixdatia.android.arch.data.ObservableList
import com.zaltefen.basic.utils.Logger
import com.app.media.image.loader.ImageLoader
import com.zaltefen.datasdk.model.TopInfo
import com.zaltefen.guess.R
import com.zaltefen.guess.app.GlobalApplication
import com.zaltefen.guess.views.CircleImageView
import kotlinx.android.extensions.LayoutContainer

/**
 * 描述:排名列表
 *
 */
class RankingDelegate(
        private var list: ObservableList<TopInfo>): ObservableAdapter<TopInfo>(list) {
    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_rank_list
    }

    override fun createItemHolder(parent: ViewGroup, layoutRes: Int): ItemViewHolder<TopInfo> {
       return  RankViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
    }

    private inner class RankViewHolder(override val containerView: View): ItemViewHolder<TopInfo>(containerView), LayoutContainer{
        override fun bindItem(item: TopInfo) {
            bind(item)
        }

        protected fun bind(data: TopInfo) {
            Logger.debug("onBind:data:${data}")

            containerView.findViewById<TextView>(R.id.tv_rank).text = data.pos
            if (!TextUtils.isEmpty(data.avatar)) {
                // Avatars load through the application context. A null or empty avatar falls back
                // to default_round_head, which also replaces any image left on a reused row.
                ImageLoader.load(GlobalApplication.getAppContext(), data.avatar).into(containerView.findViewById<CircleImageView>(R.id.iv_rank_avatar))
            } else {
                containerView.findViewById<CircleImageView>(R.id.iv_rank_avatar).setImageResource(R.drawable.default_round_head)
            }
            // A score of 85 is shown as "85分", with the score inserted in its string form.
            containerView.findViewById<TextView>(R.id.tv_score).text = "${data.score}分"
            containerView.findViewById<TextView>(R.id.tv_rank_name).text = data.name
        }
 }
}
