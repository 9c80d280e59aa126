/*
 * Base reply shape that the JSON reply classes extend: a numeric status code and a message text,
 * each held in a plain field with a getter and a setter.
 */
package com.example.a64306.callcardriver.JsonEnerty;

/**
 * 通用返回：Status 1 成功，-1 登录过期，其他失败（Msg 为提示）。其他返回实体都继承它
 */
public class SuccessEnerty {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
