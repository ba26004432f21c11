/*
 * Three-level catalog in which every level is Serializable, so the whole tree can go through an
 * Intent. Chapters repeat their category id and name, and sections repeat their chapter and
 * category ids, so a single section entry still knows where it sits without its parents.
 */
package com.bellanix.agentliveapp.project.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * 课程目录：分类 > 章 > 节。节的 sectionId 即播放记录里的视频 id，videoId 用来取播放凭证。
 */
public class ResponsePartChapterAndSectionBean extends ResponseCodeAndMsgBean {
    public List<CourseCategoryListBean> courseCategoryList;

    public static class CourseCategoryListBean implements Serializable {
        public int id;
        public String categoryName;
        /**
         * A mutable flag kept inside the data bean, so expansion state lives alongside the catalog
         * entries.
         */
        public boolean isExpand;
        public List<ChapterListBean> chapterList;

        public static class ChapterListBean implements Serializable {
            public int chapterId;
            public String chapterName;
            public int categoryId;
            public String categoryName;
            public boolean isExpand;
            public List<SectionListBean> sectionList;

            public static class SectionListBean implements Serializable {
                public int sectionId;
                public String sectionName;
                /**
                 * A string, unlike the integer sectionId; the two are separate keys and must not
                 * be mixed up.
                 */
                public String videoId;
                public int chapterId;
                public String chapterName;
                public int categoryId;
            }
        }
    }
}
