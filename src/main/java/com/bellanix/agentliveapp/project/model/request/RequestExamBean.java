/*
 * Request bean with userId and sectionId as its query parameters; the constructor fixes the
 * endpoint URL.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 某一小节的试题（含该用户的收藏、错题、笔记标记）。
 */
public class RequestExamBean extends BaseRequestBean {
    public int userId;
    public int sectionId;

    public RequestExamBean(int userId, int sectionId) {
        url = "http://api.example/exam";
        this.userId = userId;
        this.sectionId = sectionId;
    }
}
