/*
 * Request bean carrying userId and examId as its query parameters; the constructor sets the fixed
 * endpoint URL.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 收藏 / 取消收藏一道题（分组题传父题 id）。
 */
public class RequestCollectSwitchBean extends BaseRequestBean {
    public int userId;
    public int examId;

    public RequestCollectSwitchBean(int userId, int examId) {
        url = "http://api.example/collectSwitch";
        this.userId = userId;
        this.examId = examId;
    }
}
