/*
 * Shows the ranking list together with the current user's own rank entry. The TopListViewModel
 * comes from the hosting activity, so other fragments of that activity share its list and
 * observable. Work starts in lazyLoad rather than onViewCreated. loadData fills the user header
 * from AccountHelper, binds the RecyclerView to the view model's tops through RankingDelegate and
 * ReactiveAdapter, and asks the view model to load. It then subscribes to topInfoObservable, so
 * each emitted entry overwrites that header. reloadRankList repeats only the load request, and
 * onDestroyView ends the subscription.
 */
package com.zaltefen.guess.settings

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdatia.android.arch.adapter.ReactiveAdapter
import com.app.media.image.loader.ImageLoader
import com.zaltefen.common.utils.AccountHelper
import com.zaltefen.datasdk.model.TopInfo
import com.zaltefen.guess.R
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.app.GlobalApplication
import com.zaltefen.guess.fragment.adapter.RankingDelegate
import com.zaltefen.guess.fragment.viewmodel.TopListViewModel
import com.zaltefen.guess.views.CircleImageView
import io.reactivex.disposables.Disposable

class RankingFragment : BaseFragment() {

    companion object {
        fun newInstance(): RankingFragment = RankingFragment()
    }

    /**
     * Lazy, so the lookup runs on first use rather than at construction. The instance belongs to
     * the activity and outlives this fragment's views.
     */
    private val rankingVM : TopListViewModel by lazy {
        ViewModelProvider(activity).get(TopListViewModel::class.java)
    }

    private lateinit var mAdapter : ReactiveAdapter<TopInfo>
    private lateinit var mRankingDelegate: RankingDelegate
    private var topInfoDisposable: Disposable? = null

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
    }

    private fun loadData(){
        // The stored account avatar shows until topInfoObservable emits. A null or empty avatar
        // falls back to default_round_head.
        if(!TextUtils.isEmpty(AccountHelper.getAvatar())){
            ImageLoader.load(GlobalApplication.getAppContext(),AccountHelper.getAvatar()).into(requireView().findViewById<CircleImageView>(R.id.iv_avatar))
        }else{
            requireView().findViewById<CircleImageView>(R.id.iv_avatar).setImageResource(R.drawable.default_round_head)
        }

        if(!TextUtils.isEmpty(AccountHelper.getAvatar())){
            ImageLoader.load(GlobalApplication.getAppContext(),AccountHelper.getAvatar()).into(requireView().findViewById<CircleImageView>(R.id.iv_user_avatar))
        }else{
            requireView().findViewById<CircleImageView>(R.id.iv_user_avatar).setImageResource(R.drawable.default_round_head)
        }

        // A null name falls back to the uid, while an empty name is kept as it is.
        requireView().findViewById<TextView>(R.id.tv_user_name).text = AccountHelper.getName()?:AccountHelper.getUid()

        // The delegate gets the view model's tops collection, which the adapter renders. Each
        // loadData call builds a fresh delegate and adapter.
        mRankingDelegate = RankingDelegate(rankingVM.tops)
        mAdapter = ReactiveAdapter(mRankingDelegate,activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_rank).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter

        }
        // The cast throws ClassCastException if the host is not a BaseActivity, and the same holds
        // in reloadRankList.
        rankingVM.loadRankList(activity as BaseActivity)
        // Each loadData call, one per view, subscribes; the subscription is disposed with the
        // view, as its requireView calls would throw after that.
        topInfoDisposable = rankingVM.topInfoObservable.subscribe{
            // For example, a score of 85 is shown as "85分".
            requireView().findViewById<TextView>(R.id.tv_user_fen).text = "${it.score}分"
            requireView().findViewById<TextView>(R.id.tv_user_pos).text = it.pos
            if(!TextUtils.isEmpty(it.avatar)){
                ImageLoader.load(GlobalApplication.getAppContext(),it.avatar).into(requireView().findViewById<CircleImageView>(R.id.iv_user_avatar))
            }else{
                requireView().findViewById<CircleImageView>(R.id.iv_user_avatar).setImageResource(R.drawable.default_round_head)
            }

            if(!TextUtils.isEmpty(it.avatar)){
                ImageLoader.load(GlobalApplication.getAppContext(),it.avatar).into(requireView().findViewById<CircleImageView>(R.id.iv_avatar))
            }else{
                requireView().findViewById<CircleImageView>(R.id.iv_avatar).setImageResource(R.drawable.default_round_head)
            }

            requireView().findViewById<TextView>(R.id.tv_user_name).text = it.name
        }
    }

    /**
     * Requests the list again without rebinding or resubscribing, so it relies on the adapter and
     * subscription that loadData set up.
     */
    fun reloadRankList(){
        rankingVM.loadRankList(activity as BaseActivity)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_ranking
    }

    override fun lazyLoad() {
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        topInfoDisposable?.dispose()
    }
}
