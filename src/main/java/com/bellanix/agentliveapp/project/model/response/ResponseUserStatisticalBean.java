/*
 * Maps the statistics response into four parts: the student's login info, the study counts, the
 * exam counts and the per-chapter exam records. Most count fields are strings, except
 * StuInfoBean.loginNum, which is an int.
 */
package com.bellanix.agentliveapp.project.model.response;

import java.util.List;

/**
 * 学习统计。界面直接 setText 的字段都是字符串；学习时长单位为小时。
 */
public class ResponseUserStatisticalBean extends ResponseCodeAndMsgBean {
    public DataBean data;

    public static class DataBean {
        public StuInfoBean stuInfo;
        public StudyInfoBean studyInfo;
        public ExamInfoBean examInfo;
        public List<RankInfoBean> rankInfo;

        public static class StuInfoBean {
            public String lastLoginTime;
            /**
             * An int here while StudyInfoBean.loginNum is a String; the two fields have different
             * meanings despite the shared name.
             */
            public int loginNum;//连续登录天数
        }

        public static class StudyInfoBean {
            public String loginNum;//累计登录天数
            public String dayNum;
            public String weekNum;
            public String monthNum;
        }

        public static class ExamInfoBean {
            public String dayNum;
            public String weekNum;
            public String monthNum;
        }

        /**
         * 一章的考试记录，sectionList 只含考过的小节。
         */
        public static class RankInfoBean {
            public int chapterId;
            public String chapterName;
            public List<SectionListBean> sectionList;

            /**
             * Repeats chapterId, so a section row can be used without its RankInfoBean parent.
             */
            public static class SectionListBean {
                public int chapterId;
                public int sectionId;
                public String sectionName;
                public String examScore;//最高分
                public String examNum;//考试次数
                public String examRank;//排名
            }
        }
    }
}
