/*
 * Holds a JSON envelope for an event: an event number with data, plus CbData, a type-tagged
 * payload, and OnJsCallBack, a listener that receives an event number. Both toJson helpers go
 * through JsonUtils.
 */
package com.zaltefen.basic.utils.webview;

import com.zaltefen.basic.utils.JsonUtils;

import java.io.Serializable;

public class WebCallBackTrigger<T> {
    public int event; //类型
    public T data;

    public static String toJson(WebCallBackTrigger webCallBack) {
        return JsonUtils.INSTANCE.toJson(webCallBack);
    }

    public static class CbData<T> implements Serializable {
        public String type;
        public T datas;

        public static String toJson(CbData cbData) {
            return JsonUtils.INSTANCE.toJson(cbData);
        }
    }

    public interface OnJsCallBack {
        void event(int event);
    }

}
