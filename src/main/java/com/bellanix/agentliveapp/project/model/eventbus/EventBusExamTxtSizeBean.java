/*
 * Event object carrying the newly chosen exam text-size level to its subscribers.
 */
package com.bellanix.agentliveapp.project.model.eventbus;

/**
 * 做题界面字号档位（0-5）改变。
 */
public class EventBusExamTxtSizeBean {
    public int txtSizeModel;

    public EventBusExamTxtSizeBean(int txtSizeModel) {
        this.txtSizeModel = txtSizeModel;
    }
}
