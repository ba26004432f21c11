/*
 * Defines only the nested, Serializable ResourseListBean, which holds a resource's id and name.
 */
package com.bellanix.agentliveapp.project.model.response;

import java.io.Serializable;

/**
 * 课程下的资源；ResourseListBean 经 Intent 传给播放页。
 */
public class ResponseMyClassResBean {

    public static class ResourseListBean implements Serializable {
        public int resourseId;
        public String resourseName;
    }
}
