/*
 * Carries two integer switches, one for the video module and one for the live module, each read
 * and written through a plain getter and setter pair whose names keep the underscore spelling of
 * the fields.
 */
package com.zaltefen.datasdk.model;

public class PermissionModel {
    /**
     * 视频模块开关
     */
    private int litevideo_access;
    /**
     * 直播模块开关
     */
    private int live_access;

    public int getLitevideo_access() {
        return litevideo_access;
    }

    public void setLitevideo_access(int litevideo_access) {
        this.litevideo_access = litevideo_access;
    }

    public int getLive_access() {
        return live_access;
    }

    public void setLive_access(int live_access) {
        this.live_access = live_access;
    }
}
