/*
 * Holds the per-category counters of a message summary; fromJson builds one with Gson, matching
 * each JSON key to the field of the same name.
 */
package com.zaltefen.datasdk.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class Message implements Serializable {
	private static final long serialVersionUID = -1;

	public int total;// 总数
	public int comment;// 提到我
	public int praise;// 赞我的
	public int txdfeed;// 推荐关注
	public int goods;// 通知我
	public int team;// 粉丝团
	public int fans;// 新粉丝

	public int follow;

	/**
	 * A key absent from the JSON leaves its field at 0.
	 */
	public static Message fromJson(String json) {
		return new Gson().fromJson(json, Message.class);
	}
}
