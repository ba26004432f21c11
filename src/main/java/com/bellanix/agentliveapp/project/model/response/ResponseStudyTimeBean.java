/*
 * totalNum is a String rather than a number, for example "3.5" for three and a half hours, so any
 * arithmetic on it needs parsing first.
 */
package com.bellanix.agentliveapp.project.model.response;

import java.util.List;

/**
 * 学习时长排行，totalNum 为小时数（最多一位小数）。
 */
public class ResponseStudyTimeBean extends ResponseCodeAndMsgBean {
    public List<DataBean> data;

    public static class DataBean {
        public String studentName;
        public String studentHeadPic;
        public String totalNum;
    }
}
