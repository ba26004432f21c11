package com.bellanix.agentliveapp.project.model.eventbus;

/**
 * 做题页图片选择的通知（不带数据）。
 */
public class EventBusPhotoBean {
}
