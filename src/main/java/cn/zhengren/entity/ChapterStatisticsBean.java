/*
 * Holds one chapter's stored answer record, tagged with chapterId and courseTypeId; greenDAO maps
 * each field to a column of ChapterStatisticsBeanDao's table.
 */
package cn.zhengren.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Offline answer record of one chapter: ids of questions answered right and wrong, each
 * followed by '$' (e.g. "12$15$").
 */
@Entity
public class ChapterStatisticsBean {
    /**
     * Stays null until the entity is inserted; the DAO then sets it from the new row id, and a
     * null id is how hasKey tells unsaved entities apart.
     */
    @Id(autoincrement = true)
    private Long id;
    private int chapterId;
    private int courseTypeId;
    private String rightIds;
    private String errorIds;

    /**
     * Parameter order matches the table's column order, which ChapterStatisticsBeanDao.readEntity
     * relies on when it calls this positionally.
     */
    public ChapterStatisticsBean(Long id, int chapterId, int courseTypeId, String rightIds, String errorIds) {
        this.id = id;
        this.chapterId = chapterId;
        this.courseTypeId = courseTypeId;
        this.rightIds = rightIds;
        this.errorIds = errorIds;
    }

    /**
     * For building an instance field by field through the setters; ints start at 0 and strings at
     * null until set.
     */
    public ChapterStatisticsBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getCourseTypeId() {
        return this.courseTypeId;
    }

    public void setCourseTypeId(int courseTypeId) {
        this.courseTypeId = courseTypeId;
    }

    public String getRightIds() {
        return this.rightIds;
    }

    public void setRightIds(String rightIds) {
        this.rightIds = rightIds;
    }

    public String getErrorIds() {
        return this.errorIds;
    }

    public void setErrorIds(String errorIds) {
        this.errorIds = errorIds;
    }
}
