package com.zaltefen.datasdk.utils;

import java.io.File;

/** A file to upload with its upload percent. */
public class FilePercent {
    public File mFile;
    public int mPercent;
}
