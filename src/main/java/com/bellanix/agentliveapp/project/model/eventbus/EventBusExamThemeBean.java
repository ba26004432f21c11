package com.bellanix.agentliveapp.project.model.eventbus;

/**
 * 做题界面切换了日间 / 夜间 / 护眼模式，各页重新着色。
 */
public class EventBusExamThemeBean {
}
