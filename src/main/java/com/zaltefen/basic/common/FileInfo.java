/*
 * Holder for a file's name, absolute path, size, type and added time, with a toString that lists
 * all five; the nested enum sorts files into ten type groups.
 */
package com.zaltefen.basic.common;

/**
 * 文件信息实例
 */
public class FileInfo {

    private String fileName;

    private String fileAbsPath;

    private long fileSize;

    private FileType fileType;

    private long fileAddDataTime;

    @Override
    public String toString() {
        return "FileInfo{" +
                "fileName='" + fileName + '\'' +
                ", fileAbsPath='" + fileAbsPath + '\'' +
                ", fileSize=" + fileSize +
                ", fileType=" + fileType +
                ", fileAddDataTime=" + fileAddDataTime +
                '}';
    }

    public enum FileType {
        IMG, VIDEO, AUDIO, APK, DOC, PDF, PPT, XLS, TXT, ZIP;
    }

}
