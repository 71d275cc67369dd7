/*
 * Holds the status code and message that every reply shares; the list and wrapper classes extend
 * it and each adds its own data field.
 */
package com.welvoria.apps.android.delivery.model;

/**
 * 服务器返回的公共部分: ret 为 "1" 表示成功, "-1" 表示需要重新登录, msg 为提示信息
 */
public class CommonInfo {
    private String ret;
    private String msg;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
