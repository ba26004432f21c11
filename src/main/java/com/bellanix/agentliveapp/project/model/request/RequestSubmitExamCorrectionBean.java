/*
 * Carries one question's correction report as four query parameters; categoryIds is already a
 * joined string built by the caller, so ids 2 and 5 are passed as "2,5".
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 提交试题纠错；categoryIds 以逗号分隔。
 */
public class RequestSubmitExamCorrectionBean extends BaseRequestBean {
    public int userId;
    public int examId;
    public String categoryIds;
    public String content;

    public RequestSubmitExamCorrectionBean(int userId, int examId, String categoryIds, String content) {
        url = "http://api.example/submitExamCorrection";
        this.userId = userId;
        this.examId = examId;
        this.categoryIds = categoryIds;
        this.content = content;
    }
}
