/*
 * Request bean with the phone number as its only query parameter; the constructor fixes the
 * endpoint.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 向手机号发送验证码。
 */
public class RequestSendCodeBean extends BaseRequestBean {
    public String phone;

    public RequestSendCodeBean(String phone) {
        url = "http://api.example/sendCode";
        this.phone = phone;
    }
}
