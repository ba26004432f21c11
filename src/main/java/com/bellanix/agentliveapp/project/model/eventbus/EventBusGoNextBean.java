/*
 * Event object telling subscribers to move on from an answered sub-question, identified by examId.
 */
package com.bellanix.agentliveapp.project.model.eventbus;

/**
 * 小题答完后自动翻到下一小题；examId 为所属大题的 id。
 */
public class EventBusGoNextBean {
    public int examId;

    public EventBusGoNextBean(int examId) {
        this.examId = examId;
    }
}
