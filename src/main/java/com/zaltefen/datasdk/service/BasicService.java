/*
 * Declares the client side of one server script, api.php, as Retrofit GET endpoints. Each method's
 * relative URL fixes the mod and ac query parameters that pick the server action, and each
 * argument is appended as a further query parameter under its annotation name. Retrofit generates
 * the implementation and resolves these relative paths against the base URL it was built with.
 * Every method but getPermission returns an RxJava Observable, so its request is made on
 * subscription; getPermission returns a Call that must be executed or enqueued. Each reply is
 * parsed into a BaseModel wrapper whose type argument is the payload model, or Object where no
 * specific model is declared.
 */
package com.zaltefen.datasdk.service;

import com.zaltefen.common.utils.Account;
import com.zaltefen.datasdk.model.ADModels;
import com.zaltefen.datasdk.model.AnswerResponse;
import com.zaltefen.datasdk.model.BaseModel;
import com.zaltefen.datasdk.model.CleanCompleteInfo;
import com.zaltefen.datasdk.model.HealthInfo;
import com.zaltefen.datasdk.model.Home;
import com.zaltefen.datasdk.model.MainInfo;
import com.zaltefen.datasdk.model.Mainstart;
import com.zaltefen.datasdk.model.PermissionModel;
import com.zaltefen.datasdk.model.PlayVideoModel;
import com.zaltefen.datasdk.model.ReleaseInfo;
import com.zaltefen.datasdk.model.RewardModel;
import com.zaltefen.datasdk.model.RewardResponse;
import com.zaltefen.datasdk.model.ShareModel;
import com.zaltefen.datasdk.model.TDWeather;
import com.zaltefen.datasdk.model.TabsModel;
import com.zaltefen.datasdk.model.TaskModel;
import com.zaltefen.datasdk.model.TopList;
import com.zaltefen.datasdk.model.WXShareModel;
import com.zaltefen.datasdk.model.WithDraw;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 基本api
 */
public interface BasicService {

    /************************************ main ************************************/
    public static final String mVersion = "api.php?";

    /**
     * 判断是否是第一次打开应用 1是默认0否
     * param：ac=start
     */
    @GET("api.php?mod=main&ac=start")
    public Observable<BaseModel<Mainstart>> mainStart();

    /**
     * 存储天气信息
     *
     * @param lon 经度
     * @param lat 纬度
     */
    @GET("api.php?mod=main&ac=weatherinfo")
    public Observable<BaseModel<TDWeather>> getTDWeatherInfo(@Query("lon") String lon, @Query("lat") String lat);

    /**
     * 更新信息
     */
    @GET("api.php?mod=main&ac=update")
    public Observable<BaseModel<ReleaseInfo>> getReleaseInfo(@Query("type") String type);

    /**
     * 首页信息
     */
    @GET("api.php?mod=main&ac=index")
    public Observable<BaseModel<MainInfo>> getMainInfo();

    /**
     * 获取权限
     */
    @GET("api.php?mod=top&ac=rbac")
    public Call<BaseModel<PermissionModel>> getPermission();

    /**
     * 清理完成页面数据
     */
    @GET("api.php?mod=main&ac=clean_complete_info")
    public Observable<BaseModel<CleanCompleteInfo>> cleanCompleteInfo();


    /************************************ user ************************************/

    /**
     * 微信登录
     */
    @GET("api.php?mod=user&ac=login")
    public Observable<BaseModel<Account>> toWxLogin(@Query("code") String code,
                                                    @Query("type") String type);

    /**
     * 去提现
     */
    @GET("api.php?mod=user&ac=get_cash")
    public Observable<BaseModel<WithDraw>> getCash();

    /**
     * 提现提示信息
     *
     * @param fen_cash 剩余金币
     */
    @GET("api.php?mod=user&ac=get_cash_msg")
    public Observable<BaseModel<WithDraw>> getCashMsg(@Query("fen_cash") String fen_cash);


    /**
     * 提现列表
     */
    @GET("api.php?mod=user&ac=pay_list")
    public Observable<BaseModel<WithDraw>> getCashList();


    /**
     * 确认提现
     */
    @GET("api.php?mod=user&ac=post_cash")
    public Observable<BaseModel<Object>> postCash(@Query("fen_cash") String num);

    /************************************ game ************************************/
    /**
     * 游戏问题
     */
    @GET("api.php?mod=game&ac=get_question")
    public Observable<BaseModel<Home>> getQuestion();


    /**
     * 提交答案
     */
    @GET("api.php?mod=game&ac=submit_answer")
    public Observable<BaseModel<AnswerResponse>> submitAnswer(@Query("ticket") String ticket, @Query("answer_id") String answer_id);

    /**
     * 从答题切换到下一个页面，提交领取游戏金币的操作
     */
    @GET("api.php?mod=game&ac=post_report")
    public Observable<BaseModel<RewardResponse>> reward(@Query("ticket") String ticket);

    /**
     * 游戏排行榜
     */
    @GET("api.php?mod=game&ac=get_top_list")
    public Observable<BaseModel<TopList>> getRankList();


    /************************************ video ************************************/
    /**
     * 视频tab
     */
    @GET("api.php?mod=video&ac=get_tab")
    public Observable<BaseModel<ArrayList<TabsModel>>> getHomeTabs();

    /**
     * 获取视频列表
     */
    @GET("api.php?mod=video&ac=get_video_list")
    public Observable<BaseModel<ArrayList<PlayVideoModel>>> getVideoList(@Query("tabid") String tabid, @Query("page") int page);

    /**
     * 将视频id随着流量一起上报
     */
    @GET("api.php?mod=video&ac=video_display")
    public Observable<BaseModel<Object>> videoDisplay(@Query("vids") String vids, @Query("tagid") String tagid);

    /**
     * 上传视频id
     */
    @GET("api.php?mod=video&ac=video_click")
    public Observable<BaseModel<Object>> videoClick(@Query("vid") String vid, @Query("tagid") String tagid);

    /**
     * 喜欢视频
     */
    @GET("api.php?mod=video&ac=praise")
    public Observable<BaseModel<Object>> videoPraise(@Query("vid") String vid);

    /**
     * 取消喜欢视频
     */
    @GET("api.php?mod=video&ac=unpraise")
    public Observable<BaseModel<Object>> videoUnPraise(@Query("vid") String vid);


    /**
     * PK答题
     */
    @GET("api.php?mod=pk&ac=get_question")
    public Observable<BaseModel<Home>> getPKQuestion(@Query("restart") String restart);

    /**
     * 提交PK答案
     */
    @GET("api.php?mod=pk&ac=submit_answer")
    public Observable<BaseModel<AnswerResponse>> submitPKAnswer(@Query("ticket") String ticket, @Query("answer_id") String answer_id);


    /************************************ report_ticket ************************************/
    /**
     * 第一次清理
     * param：ac=first_clear
     */
    @GET("api.php?mod=main&ac=first_clear")
    public Observable<BaseModel<Object>> firstClear();


    /**
     * 获取视频的分享内容
     */
    @GET("api.php?mod=video&ac=get_share")
    public Observable<BaseModel<ShareModel>> getVideoShare(@Query("vid") String vid);


    /************************************ task ************************************/

    /**
     * 获取任务列表
     */
    @GET("api.php?mod=main&ac=get_task")
    public Observable<BaseModel<ArrayList<TaskModel>>> getTask();

    /**
     * 获取任务
     */
    @GET("api.php?mod=main&ac=get_ticket")
    public Observable<BaseModel<TaskModel>> getTicket(@Query("sence") String sence, @Query("taskid") String taskid);


    /************************************ health ************************************/

    /**
     * 获取健康页面信息
     */
    @GET("api.php?mod=main&ac=health")
    public Observable<BaseModel<HealthInfo>> getHealthInfo();

    /**
     * 获取任务视频
     */
    @GET("api.php?mod=main&ac=get_task_video")
    public Observable<BaseModel<RewardModel>> getTaskVideo();


    /**
     * 上报任务
     */
    @GET("api.php?mod=main&ac=report")
    public Observable<BaseModel<TaskModel>> reportTicket(@Query("ticket") String ticket, @Query("read_reward") String read_reward);

    /**
     * 获取广告
     */
    @GET("api.php?mod=main&ac=get_ad")
    public Observable<BaseModel<ADModels>> getAds(@Query("type") String type);


    /**
     * 获取视频的微信分享内容
     */
    @GET("api.php?mod=video&ac=get_weixin_share")
    public Observable<BaseModel<WXShareModel>> getWeixinShare(@Query("vid") String vid);

    /**
     * 通知广告任务完成
     */
    @GET("api.php?mod=ad_task&ac=notify_complete")
    public Observable<BaseModel<Object>> rewardDetailAd(@Query("scene") String scene);

    /**
     * Reports that an ad video task finished for the given scene, under mod=main. rewardDetailAd
     * above sends the same scene parameter to a different module and action (mod=ad_task,
     * ac=notify_complete), so the two are separate endpoints and a caller must choose the one the
     * server expects. The reply is typed as BaseModel of Object, so no payload model is declared
     * for it.
     */
    @GET("api.php?mod=main&ac=ad_video_task_complete")
    public Observable<BaseModel<Object>> adVideoTaskComplete(@Query("scene") String scene);

    /**
     * Overloads submitAnswer(ticket, answer_id) by arity alone: the same endpoint, without an
     * answer_id.
     */
    @GET("api.php?mod=game&ac=submit_answer")
    Observable<BaseModel<Object>> submitAnswer(@Query("ticket") String ticket);


    /**
     * Every entry of params becomes a query parameter next to the fixed mod and ac, so the
     * caller's keys decide exactly what the server receives. Retrofit converts each value to a
     * string and rejects a null map, a null key or a null value with an IllegalArgumentException
     * when the request is built. A map key of mod or ac is appended as a second parameter rather
     * than replacing the one in the path. The string literals in DataConstants, such as type, page
     * and taskid, are the same names other methods here use as query parameters.
     */
    @GET("api.php?mod=top&ac=count_plush")
    Observable<BaseModel<Object>> addNotification(@QueryMap Map<String, Object> params);

    /**
     * 上报广告数据
     */
    @GET("api.php?mod=main&ac=ad_data_report")
    public Observable<BaseModel<Object>> adDataReport(@Query("uid") String uid,
                                                      @Query("version") String version,
                                                      @Query("device") String device,
                                                      @Query("type") String type,
                                                      @Query("stype") String stype);


}
