package com.zaltefen.datasdk.model;

/**
 * Envelope of every API reply: {"code","msg","datas","endid","pagesize"}.
 */
public class BaseModel<T> {

    private int code;
    private String msg;
    private T datas;
    private String endid;
    private int pagesize;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getDatas() {
        return datas;
    }

    public void setDatas(T datas) {
        this.datas = datas;
    }

    public String getEndid() {
        return endid;
    }

    public int getPagesize() {
        return pagesize;
    }
}
