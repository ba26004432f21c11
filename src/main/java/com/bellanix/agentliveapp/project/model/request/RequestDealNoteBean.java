/*
 * Request bean sending userId, examId and note as query parameters; there is no separate delete
 * request, because an empty note is used for that instead.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 保存笔记；note 为空时删除笔记。
 */
public class RequestDealNoteBean extends BaseRequestBean {
    public int userId;
    public int examId;
    public String note;

    public RequestDealNoteBean(int userId, int examId, String note) {
        url = "http://api.example/dealNote";
        this.userId = userId;
        this.examId = examId;
        this.note = note;
    }
}
