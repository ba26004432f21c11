/*
 * Each ranking row gives a student's display name, head picture and question count, after the
 * shared status and message fields.
 */
package com.bellanix.agentliveapp.project.model.response;

import java.util.List;

/**
 * 做题数量排行。
 */
public class ResponseExamNumBean extends ResponseCodeAndMsgBean {
    public List<DataBean> data;

    public static class DataBean {
        public String studentName;
        public String studentHeadPic;
        public int examNum;
    }
}
