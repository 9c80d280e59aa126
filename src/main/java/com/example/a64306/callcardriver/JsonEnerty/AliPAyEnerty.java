/*
 * Adds one string, content, with a plain getter and setter, to SuccessEnerty.
 */
package com.example.a64306.callcardriver.JsonEnerty;

/**
 * 支付宝支付：Content 为签好的订单串
 */
public class AliPAyEnerty extends SuccessEnerty {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
