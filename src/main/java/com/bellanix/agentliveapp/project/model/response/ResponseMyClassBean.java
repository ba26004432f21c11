/*
 * Only the nested ClassListBean has fields here; it is Serializable so that one course entry can
 * be put into an Intent.
 */
package com.bellanix.agentliveapp.project.model.response;

import java.io.Serializable;

/**
 * 我的课程；ClassListBean 经 Intent 传给播放页。
 */
public class ResponseMyClassBean {

    public static class ClassListBean implements Serializable {
        public int classId;
        public String className;
        public String classPic;
        public int classBelongYear;
    }
}
