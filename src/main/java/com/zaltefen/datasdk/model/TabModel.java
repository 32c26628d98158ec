/*
 * Pairs a tab id with its display name.
 */
package com.zaltefen.datasdk.model;

public class TabModel {

    public int id;// 标签ID

    public String name;// 标签名称
}
