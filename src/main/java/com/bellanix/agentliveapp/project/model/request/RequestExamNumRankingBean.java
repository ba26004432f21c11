/*
 * Ranking request whose only parameter is the period type; values outside 1 to 3 are not checked
 * here.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 做题数量排行；type：1 今日，2 本周，3 全部。
 */
public class RequestExamNumRankingBean extends BaseRequestBean {
    public int type;

    public RequestExamNumRankingBean(int type) {
        url = "http://api.example/examNumRanking";
        this.type = type;
    }
}
