/*
 * Uses the same row layout as the exam-count ranking, but the number in each row is loginNum, the
 * count of login days.
 */
package com.bellanix.agentliveapp.project.model.response;

import java.util.List;

/**
 * 登录天数排行。
 */
public class ResponseLoginTimeBean extends ResponseCodeAndMsgBean {
    public List<DataBean> data;

    public static class DataBean {
        public String studentName;
        public String studentHeadPic;
        public int loginNum;
    }
}
