/*
 * Groups integer codes into three constant interfaces for data types, actions and trigger events;
 * interface fields are implicitly public static final, so each code is a compile-time constant.
 */
package com.zaltefen.basic.utils.webview;

public class WebViewData {

    /**
     * Data type codes sit in 100 to 105 and 200 to 202; each value is distinct, so a new code must
     * avoid these.
     */
    public interface DataType {
        int DATA_TYPE_AVATAR = 100;     //获取头像
        int DATA_TYPE_REFRESH_TITLE = 101;   //更新头banner标题
        int DATA_TYPE_INIT = 102;   //h5初始化
        int DATA_TYPE_VIDEO_LIST = 103;   //推荐视频列表
        int DATA_TYPE_WEBKIT_AD_FAIL = 104;   //webview广告失败
        int DATA_TYPE_UPDATE_LIVE_VIDEO = 105;   //更新直播的视频
        int DATA_TYPE_USER_INFO = 200;   //用户信息
        int DATA_TYPE_SYSTEM_INFO = 201;   //系统信息
        int DATA_TYPE_SCHEME_ALLOW_LIST = 202; //允许通过scheme打开的名单列表
    }

    /**
     * Action codes fall in 1000 to 1011 and 2002 to 2006; source order is not numeric order, so
     * check the whole list for clashes before adding a code.
     */
    public interface DataAction {
        int DATA_ACTION_SHARE_BUTTON = 1000;   //分享按钮
        int DATA_ACTION_SHARE = 1001;   //分享
        int DATA_ACTION_LOGIN = 1002;   //登录
        int DATA_ACTION_REWARDVIDEO = 1003;   //激励视频
        int DATA_ACTION_CLOSE_VIEW = 1004;   //关闭webview
        int DATA_ACTION_CONTROL_VIEW = 1005;   //控制隐藏banner和关闭按钮
        int DATA_ACTION_OPEN_YOUZAN = 1006;   //打开有赞小程序
        int DATA_ACTION_WX_SUBSCRIBE = 1007;   //订阅
        int DATA_ACTION_IS_APP_INSTALLED = 1008;   //app是否安装
        int DATA_ACTION_GET_DEVICE_PERMISSION = 1009;   //获取手机读取权限
        int DATA_ACTION_BACK_HOME = 1010;   //返回app首页recyview的位置
        int DATA_ACTION_START_HORIZONTAL_SCROLL = 1011;   //开始左右滑动
        int DATA_ACTION_NET_STATUS = 2006;   //当前网络状态
        int DATA_ACTION_SCREEN_LANDSCAPE = 2002;   //设置手机横屏
        int DATA_ACTION_SCREEN_LIGHT = 2003;   //设置屏幕亮度
        int DATA_ACTION_THIRD_LOGIN = 2004;   //第三方登录
        int DATA_ACTION_SHOW_TIPS = 2005;   //显示提示

    }

    /**
     * Event codes lie between 300 and 308 and are listed out of numeric order; no two share a
     * value.
     */
    public interface TriggerEvent {
        int EVENT_SHARE = 300;   //开始分享
        int EVENT_H5_BACK = 303;   //h5返回
        int EVENT_SHOW = 301;   //webview显示
        int EVENT_HIDE = 302;   //webview隐藏
        int EVENT_HOME_REFRESH = 305;   //首页刷新
        int EVENT_PROJECTION_ERROR = 307;   //投屏错误通知html
        int EVENT_UPDATE = 308;   //更新

    }
}
