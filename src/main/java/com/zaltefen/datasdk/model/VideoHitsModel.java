/*
 * Wraps a single video id string, vid.
 */
package com.zaltefen.datasdk.model;

public class VideoHitsModel {
    /**
     * 视频vid
     */
    public String vid;
}
