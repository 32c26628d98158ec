/*
 * Contract for request results: onPreExecute before the request, then onSuccess with the data and
 * an EntityBody, onFailure with a message and code, or onLoginInvalid when the login has expired.
 */
package com.zaltefen.datasdk.rxutils;

public interface CallbackListener<T> {
    void onPreExecute();

    void onSuccess(T data, EntityBody body);

    void onFailure(String msg, int errorCode);

    void onLoginInvalid(String msg, int errorCode);

    /**
     * Response metadata, namely the msg, endid and pageSize copied from a wrapped model; for
     * unwrapped items all stay unset.
     */
    class EntityBody {
        private String msg;
        private String endid;
        private int pageSize;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getEndid() {
            return endid;
        }

        public void setEndid(String endid) {
            this.endid = endid;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
