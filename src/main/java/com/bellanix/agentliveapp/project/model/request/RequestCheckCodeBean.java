/*
 * Request bean whose public fields phone and code become the query parameters; the constructor
 * fixes the endpoint URL.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 校验手机验证码。
 */
public class RequestCheckCodeBean extends BaseRequestBean {
    public String phone;
    public String code;

    public RequestCheckCodeBean(String phone, String code) {
        url = "http://api.example/checkCode";
        this.phone = phone;
        this.code = code;
    }
}
