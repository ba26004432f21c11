/*
 * Reports one answered question; the constructor order is examId, status, userId, so status sits
 * between the two ids and all three are plain ints.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 上报做题进度；status：1 正确，0 错误。
 */
public class RequestSubmitDoExamProgressBean extends BaseRequestBean {
    public int examId;
    public int status;
    public int userId;

    public RequestSubmitDoExamProgressBean(int examId, int status, int userId) {
        url = "http://api.example/submitDoExamProgress";
        this.examId = examId;
        this.status = status;
        this.userId = userId;
    }
}
