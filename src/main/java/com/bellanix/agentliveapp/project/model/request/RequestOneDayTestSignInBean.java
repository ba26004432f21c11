/*
 * Takes the same two values as the daily practice request, but the constructor takes courseTypeId
 * first, so callers must not swap the two ints.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 每日一练交卷后的签到。
 */
public class RequestOneDayTestSignInBean extends BaseRequestBean {
    public int courseTypeId;
    public int userId;

    public RequestOneDayTestSignInBean(int courseTypeId, int userId) {
        url = "http://api.example/oneDayTestSignIn";
        this.courseTypeId = courseTypeId;
        this.userId = userId;
    }
}
