package com.bellanix.agentliveapp.project.model.eventbus;

/**
 * 模拟考试已交卷，各页切换为只读并显示结果。
 */
public class EventBusUpdateHandExamBean {
}
