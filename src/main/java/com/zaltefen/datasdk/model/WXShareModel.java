/*
 * Holds share data: a title, a picture, a url and a nested PlayShareBean with meta_name and page.
 * All state is private and reached only through getter and setter pairs that keep the underscore
 * spelling of the fields.
 */
package com.zaltefen.datasdk.model;

public class WXShareModel {

    private String share_title;
    private String share_pic;
    private PlayShareBean play_share;
    private String share_url;

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }

    public PlayShareBean getPlay_share() {
        return play_share;
    }

    public void setPlay_share(PlayShareBean play_share) {
        this.play_share = play_share;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Static nested class, so it can be created without an outer WXShareModel; its two strings are
     * set the same way as the outer fields.
     */
    public static class PlayShareBean {

        private String meta_name;
        private String page;

        public String getMeta_name() {
            return meta_name;
        }

        public void setMeta_name(String meta_name) {
            this.meta_name = meta_name;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }
    }
}
