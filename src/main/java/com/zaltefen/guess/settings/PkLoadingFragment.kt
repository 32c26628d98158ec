/*
 * Shows both sides of a PK match before it starts, using the PK that newInstance stores under the
 * "game_loading" argument key. onViewCreated calls showLoadingInfo, which loads each player's
 * avatar into a circular image view and sets both names. Without a PK argument, the views keep
 * their layout contents.
 */
package com.zaltefen.guess.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.app.media.image.loader.ImageLoader
import com.zaltefen.datasdk.model.PK
import com.zaltefen.guess.R
import com.zaltefen.guess.views.CircleImageView

class PkLoadingFragment : BaseFragment() {

    companion object {
        fun newInstance(pk: PK?) = PkLoadingFragment().also {
            val bundle = Bundle()
            bundle.putParcelable("game_loading", pk)
            it.arguments = bundle
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_pk_loading
    }

    override fun lazyLoad() {
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        initViews()
        showLoadingInfo()
        initListeners()
        initData()
    }

    private fun showLoadingInfo() {
        // The is check smart-casts the untyped argument and skips every view update when it is
        // absent or null.
        val pk = arguments?.get("game_loading")
        if (pk is PK) {
            // A missing me or robot yields a null avatar URL, which goes to ImageLoader.load as it is.
            ImageLoader.load(context, pk.me?.avatar).into(requireView().findViewById<CircleImageView>(R.id.iv_avatar_me))
            ImageLoader.load(context, pk.robot?.avatar).into(requireView().findViewById<CircleImageView>(R.id.iv_avatar_robot))
            // A null me or robot leaves the matching name text set to null.
            requireView().findViewById<TextView>(R.id.tv_name_me).text = pk.me?.name
            requireView().findViewById<TextView>(R.id.tv_name_robot).text = pk.robot?.name
        }
    }

    private fun initListeners() {
    }

    private fun initViews() {}

    private fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
