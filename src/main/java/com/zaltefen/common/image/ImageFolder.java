package com.zaltefen.common.image;

import java.util.ArrayList;

/**
 * The images of one folder (or of all folders) for ImagePickActivity. Two folders are the same
 * when their paths are, so images can be grouped with contains/indexOf.
 */
public class ImageFolder {
    public String name;
    public String path;
    public ImageItem cover;
    public ArrayList<ImageItem> images;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageFolder)) return false;
        ImageFolder other = (ImageFolder) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
