/*
 * Unlike the exam-count ranking, this request also sends userId; type uses the same 1 to 3 period
 * values.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 学习时长排行；type：1 今日，2 本周，3 全部。
 */
public class RequestStudyTimeRankingBean extends BaseRequestBean {
    public int userId;
    public int type;

    public RequestStudyTimeRankingBean(int userId, int type) {
        url = "http://api.example/studyTimeRanking";
        this.userId = userId;
        this.type = type;
    }
}
