/*
 * Request bean that reports a finished mock exam as five integer query parameters: the user, the
 * score, the time used, and the chapter and section it belongs to.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 上报模拟考试记录；useTime 单位为分钟。
 */
public class RequestExamRecordBean extends BaseRequestBean {
    public int userId;
    public int score;
    public int useTime;
    public int chapterId;
    public int sectionId;

    public RequestExamRecordBean(int userId, int score, int useTime, int chapterId, int sectionId) {
        url = "http://api.example/examRecord";
        this.userId = userId;
        this.score = score;
        this.useTime = useTime;
        this.chapterId = chapterId;
        this.sectionId = sectionId;
    }
}
