/*
 * Maps a question-set response: a section holds the question count, the time limit and the
 * question list. Each question carries its own options, statistics and user flags, and may hold
 * nested sub-questions that have their own options. Only OptionListBean is Serializable, so option
 * lists can be put into a Bundle while the other nested beans cannot.
 */
package com.bellanix.agentliveapp.project.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * 一组试题（小节试题或每日一练）。sectionExamNum 为题数，sectionExamScore 为考试时长（分钟）。
 */
public class ResponseExamBean extends ResponseCodeAndMsgBean {
    public SectionBean section;

    public static class SectionBean {
        public int sectionExamNum;
        public int sectionExamScore;
        public List<ExamListBean> examList;

        /**
         * 题型 examType 1-13；3、4、9、10 带小题 subList，5-8、11-13 带参考答案 examAnswer（多空以 || 分隔）。
         * examPoint 为知识点，以逗号分隔；examWrongRate 为错误率（百分数）。
         */
        public static class ExamListBean {
            public int examId;
            public int examType;
            public String examTitle;
            public String examNote;
            public boolean examIsColl;//是否收藏
            public boolean examIsCorr;//是否在错题列表中
            public String examResolution;//解析
            public String examPoint;
            public String examAnswer;
            /**
             * Holds a percentage value, so 12.5 means 12.5 percent, not 0.125.
             */
            public float examWrongRate;
            public int examRightNum;
            public int examErrorNum;
            public int examCollectNum;
            public int totalAnswerNum;
            public List<OptionListBean> optionList;
            public List<SubListBean> subList;

            /**
             * 选项；随 ExamBean 一起放进 Bundle，所以要可序列化。
             */
            public static class OptionListBean implements Serializable {
                public int optionId;
                public String optionName;
                public boolean optionIsRight;
            }

            /**
             * A sub-question of a grouped question; it is not Serializable and has no answer or
             * statistics fields, only a title, resolution, knowledge point and options.
             */
            public static class SubListBean {
                /**
                 * Each sub-question has its own id, but collect, error-list and note requests use
                 * the parent's examId instead.
                 */
                public int examId;
                public String examTitle;
                public String examResolution;
                public String examPoint;
                public List<OptionListBean> optionList;
            }
        }
    }
}
