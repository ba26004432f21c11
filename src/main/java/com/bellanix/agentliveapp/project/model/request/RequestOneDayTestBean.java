/*
 * Request bean sending userId and courseTypeId as query parameters; the constructor sets the fixed
 * endpoint URL.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 每日一练：当天的试题，按考试类型选出。
 */
public class RequestOneDayTestBean extends BaseRequestBean {
    public int userId;
    public int courseTypeId;

    public RequestOneDayTestBean(int userId, int courseTypeId) {
        url = "http://api.example/oneDayTest";
        this.userId = userId;
        this.courseTypeId = courseTypeId;
    }
}
