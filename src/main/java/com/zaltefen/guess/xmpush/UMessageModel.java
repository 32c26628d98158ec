/*
 * Plain serializable holder for one push notification's fields: text, links, ids, an optional
 * bitmap, a notify flag and a Class reference.
 */
package com.zaltefen.guess.xmpush;

import android.graphics.Bitmap;

import java.io.Serializable;

public class UMessageModel implements Serializable {

    public String type;

    public String title;
    public String text;
    public String url;
    public String vid;
    public String effect;
    public String id;
    public String name;
    public String uid;
    public String largeIcon;
    public String pid;
    public String job_id;
    public Bitmap bitmap;
    public boolean isnotify;
    public Class<?> cls;
    public String mp3id;
    public String pic_type;
}
