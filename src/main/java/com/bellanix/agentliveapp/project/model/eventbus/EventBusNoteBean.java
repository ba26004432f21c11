/*
 * Event object carrying the text of a saved note together with the exam id it was saved under.
 */
package com.bellanix.agentliveapp.project.model.eventbus;

/**
 * 笔记已保存；examId 为保存时用的题目 id（分组题为父题 id）。
 */
public class EventBusNoteBean {
    public int examId;
    public String note;

    public EventBusNoteBean(int examId, String note) {
        this.examId = examId;
        this.note = note;
    }
}
