/*
 * Request bean with userId as its only query parameter; the constructor fixes the endpoint URL.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 学习统计（登录、学习时长、做题数、考试记录）。
 */
public class RequestUserStatisticalBean extends BaseRequestBean {
    public int userId;

    public RequestUserStatisticalBean(int userId) {
        url = "http://api.example/userStatistical";
        this.userId = userId;
    }
}
