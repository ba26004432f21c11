package com.bellanix.agentliveapp.project.model.eventbus;

/**
 * 收藏、错题或笔记列表中的题目全部移除后发出。
 */
public class EventBusExamDelBean {
}
