package com.zaltefen.common.utils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Gson maps the JSON keys straight onto these field names, so renaming a field changes the wire
 * and storage format.
 */
public class Account implements Serializable {

    /**
     * Fixed serialVersionUID keeps previously serialized accounts readable after fields are added.
     */
    public static final long serialVersionUID = -8600507861991795487L;
    public String token;// 用户token
    public String name = "";// 昵称
    public String    gender;// 性别 1:男;0:女;
    public String signature;//个人签名
    public String level = "0";// 用户等级
    public String sign;// 签到 0:没签到 1:已签到
    public String next_sign;//下次签到时间
    public String expireTime;// Token过期时间
    public String uid;// 用户id
    public String age_range;// 用户年龄
    public String birthdate;// 用户生日时间戳
    public String category_id;//用户分类 如0：未绑定
    public String mobile;// 手机号
    public String type = "";//如weixin
    public String openid;//微信openid
    public String unionid;//微信unionid
    public String isreg ;//1：没注册，注册标识，
    public String groupid;
    public String head_url;//头像url
    public String iskill; //是否绑定QQ
    public String weixin;
    public String qq;
    public String is_first_upload; //是否首次直播  1：首次，0:非首次
    public String avatar;//保存头像地址
    public String follow_num; //关注的数量
    public String dance_level; //舞蹈等级
    public String dance_role; //舞蹈身份
    public String email; //邮箱
    public String zone; //地域
    public String binding_guide; // 绑定引导，1：弹出绑定引导
    public String binding_guide_tips; // 绑定引导提示语，binding_guide 值为 1 的时候才有值

    /**
     * A fresh Gson per call; a missing key leaves the field initializer value, so name and type
     * stay "" and level stays "0".
     */
    public static Account fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Account.class);
    }

    public static String toJsonString(Account account){
        Gson gson = new Gson();
        return gson.toJson(account);
    }
}
