/*
 * Shows the outcome of a finished PK, with the player's avatar, score and success count, and a
 * button that starts another match. showPkResult reads the PK from the "pk" argument key into
 * pkInfo and fills each view from it, tolerating a null PK or null player at every step.
 */
package com.zaltefen.guess.settings

import android.os.Bundle
import android.view.View
import com.app.media.image.loader.ImageLoader
import com.zaltefen.basic.utils.IntentUtils
import com.zaltefen.common.view.StrokeTextView
import com.zaltefen.datasdk.model.PK
import com.zaltefen.guess.R
import com.zaltefen.guess.views.CircleImageView
import com.zaltefen.guess.views.TDTextView

class PkOverFragment : BaseFragment() {

    companion object {
        fun newInstance(): PkOverFragment = PkOverFragment()
    }

    private var pkInfo: PK? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_pk_over
    }

    override fun lazyLoad() {
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        initViews()
        showPkResult()
        initListeners()
        initData()
    }

    private fun showPkResult() {
        pkInfo = arguments?.getParcelable<PK>("pk")
        // Only winner == 1 shows the win text. Any other value, or a null PK or winner, shows the
        // loss text.
        if (pkInfo?.winner == 1) {
            requireView().findViewById<StrokeTextView>(R.id.tv_pk_result).text = "胜 利"
        } else {
            requireView().findViewById<StrokeTextView>(R.id.tv_pk_result).text = "失 败"
        }
        ImageLoader.load(context, pkInfo?.me?.avatar)
                .into(requireView().findViewById<CircleImageView>(R.id.iv_avatar_me))

        // Missing values render as 0, so a PK with no me entry shows "0" in both counters.
        requireView().findViewById<StrokeTextView>(R.id.tv_question_score).text = "${pkInfo?.me?.score ?: 0}"
        requireView().findViewById<StrokeTextView>(R.id.tv_question_count).text = "${pkInfo?.me?.success_num ?: 0}"
        // The listener is attached on each view creation, and a tap starts the PK activity again
        // with the fragment's context.
        requireView().findViewById<TDTextView>(R.id.tv_again_pk).setOnClickListener {
            IntentUtils.startPKActivity(context)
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
