/*
 * Event that carries a selected index together with the parentId it belongs to.
 */
package com.bellanix.agentliveapp.project.model.eventbus;

public class EventBusSelectedBean {

    public int parentId;
    public int selectedIndex;

    public EventBusSelectedBean(int parentId, int selectedIndex) {
        this.parentId = parentId;
        this.selectedIndex = selectedIndex;
    }
}
