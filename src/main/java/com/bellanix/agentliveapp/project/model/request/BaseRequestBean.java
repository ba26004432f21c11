package com.bellanix.agentliveapp.project.model.request;

/**
 * 所有请求的基类。子类在构造方法里设置 url，参数放在同名的 public 字段里；
 * 客户端以 GET 发送，字段作为查询参数（url 为 transient，不作为参数）。
 */
public class BaseRequestBean {
    /**
     * Marked transient so the endpoint stays out of the query parameters.
     */
    public transient String url;
}
