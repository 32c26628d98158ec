/*
 * Serializable holder whose public fields are filled from a JSON string by fromJson. It also
 * carries list-display state such as ad flags, the shown-header flag and an ad container View.
 */
package com.zaltefen.guess.models;

import android.view.View;

import com.zaltefen.basic.utils.JsonUtils;

import java.io.Serializable;


public class Comment implements Serializable {


    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes,
     * instead of relying on a computed ID.
     */
    private static final long serialVersionUID = -1;
    public String id;
    public String oid;



    public String siteid;
    public String cid;
    public String uid;
    public String strategyid;
    public int lite_medal;
    public int goods_medal;
    public String pc_uid;

    public String ruuid;
    public String reuid;
    public String rename;
    public String recontent;
    public String rsource;
    public String rmodelid;  //评论的模型id



    public int praise;



    public String recommend_pic;



    public String type;
    public String logo;



    public String teach;



    public String adname; //广告的名字
    public boolean isad;
    public boolean isExposured;
    /**
     * View is not Serializable, so this field must be null whenever a Comment is serialized, or a
     * NotSerializableException is thrown.
     */
    public View adContainer;

    public boolean isShowHeader;

    /**
     * Parsing is delegated entirely to JsonUtils, so how missing keys and malformed input are
     * handled depends on it.
     */
    public static Comment fromJson(String jsonstr){
        return JsonUtils.INSTANCE.fromJson(jsonstr,Comment.class);
    }



    public String title;
    public int height;
    public int width;



    public String name;
    public String avatar;
    public String level;
    public String rank;


    public String vtype;
    public String videourl;
    public String pic;
    public String mp3url;
    public String duration;
    public String degree;


    public String time;
    public String hits_total;
    public String comment_total;  //评论数
    public String good_total;
    public int item_type;
    public int local_item_type;


    public String content;
    public String createtime;
    public  String head_t;
    public int hot ;



    public String head_effect;
    public String head_effect_url;

    public  String user_hits;


    public String vid;
    public boolean hasShowAds;



}
