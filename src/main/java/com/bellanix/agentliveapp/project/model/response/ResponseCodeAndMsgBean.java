package com.bellanix.agentliveapp.project.model.response;

/**
 * 接口通用返回：statusCode 为 200 表示成功，message 为给用户看的提示。
 */
public class ResponseCodeAndMsgBean {
    public int statusCode;
    /**
     * Shown to the user as it is in toasts, on both success and failure.
     */
    public String message;
}
