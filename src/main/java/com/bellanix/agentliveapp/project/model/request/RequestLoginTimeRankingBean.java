/*
 * Parameterless request; the constructor sets only the endpoint URL.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 登录天数排行。
 */
public class RequestLoginTimeRankingBean extends BaseRequestBean {
    public RequestLoginTimeRankingBean() {
        url = "http://api.example/loginTimeRanking";
    }
}
