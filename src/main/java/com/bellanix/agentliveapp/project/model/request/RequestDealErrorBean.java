/*
 * Request bean carrying userId and examId as its query parameters; the constructor sets the fixed
 * endpoint URL.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 加入 / 移出错题列表（分组题传父题 id）。
 */
public class RequestDealErrorBean extends BaseRequestBean {
    public int userId;
    public int examId;

    public RequestDealErrorBean(int userId, int examId) {
        url = "http://api.example/dealError";
        this.userId = userId;
        this.examId = examId;
    }
}
