/*
 * Holds the flattened catalog list; its elements are typed Object, so receivers must check each
 * entry's type before casting it.
 */
package com.bellanix.agentliveapp.project.model.eventbus;

import java.util.ArrayList;

/**
 * 播放页的课程目录（分类、章、节平铺），以粘性事件传递。
 */
public class EventBusVideoCatalogWrapper {
    public ArrayList<Object> datas;

    public EventBusVideoCatalogWrapper(ArrayList<Object> datas) {
        this.datas = datas;
    }
}
