package com.zaltefen.common.image;

/**
 * One image of the media store, as ImagePickActivity lists it.
 */
public class ImageItem {
    public String name;
    public String path;
    public String mimeType;
    public long size;
    public long addTime;
    public int width;
    public int height;
}
