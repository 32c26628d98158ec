/*
 * Parcelable holder for an image's path, size, URL, type and last-modified time. The selected flag
 * is not written to the parcel, so an Image rebuilt from a Parcel always has selected false.
 */
package com.zaltefen.guess.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    private String path;
    private long size;
    private String url;

    private int type = 0;
    private boolean selected = false;
    private long lastModified;

    public Image() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them: string, long, string, int, long.
     * Changing the order or type on one side without the other shifts every later read.
     */
    protected Image(Parcel in) {
        path = in.readString();
        size = in.readLong();
        url = in.readString();
        type = in.readInt();
        lastModified = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeLong(lastModified);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
