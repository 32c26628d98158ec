/*
 * Serializable shape of a push message: a type string plus a nested ParamsModel of string
 * parameters, whose toString prints every field.
 */
package com.zaltefen.guess.xmpush;

import java.io.Serializable;

public class PushMessageModel implements Serializable {
    public String type;
    public ParamsModel param;

    /**
     * An inner, non-static class, so each instance holds its enclosing PushMessageModel and
     * serializing it writes that outer object too.
     */
    public class ParamsModel implements Serializable {

        public String vid;
        public String url;
        public String num;
        public String uid;
        public String pid;

        @Override
        public String toString() {
            return "ParamsModel{" +
                    "vid='" + vid + '\'' +
                    ", url='" + url + '\'' +
                    ", num='" + num + '\'' +
                    ", uid='" + uid + '\'' +
                    ", pid='" + pid + '\'' +
                    '}';
        }
    }
}
