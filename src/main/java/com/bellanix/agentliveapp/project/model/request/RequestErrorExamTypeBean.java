/*
 * Parameterless request; the constructor sets only the endpoint URL.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 纠错类型列表。
 */
public class RequestErrorExamTypeBean extends BaseRequestBean {
    public RequestErrorExamTypeBean() {
        url = "http://api.example/errorExamType";
    }
}
