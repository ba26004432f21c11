/*
 * Holds one watch-history entry: the section, chapter, resource and course it belongs to, their
 * names and a course picture string, plus year, watch time and section length kept as text.
 * greenDAO maps each field to a column of PlayTimeVedioDao's table. The class implements
 * Serializable, so an entry can be written with Java serialization.
 */
package cn.zhengren.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * One watched video section (local watch history).
 */
@Entity
public class PlayTimeVedio implements Serializable {
    /**
     * A fixed stream UID lets objects serialized before a field change still deserialize; without
     * it Java computes one from the class shape and rejects older streams.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until insert; PlayTimeVedioDao.updateKeyAfterInsert fills it with the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    /** section (video) id */
    private int vedioId;
    /** section name */
    private String name;
    private int chapterId;
    private String chapterName;
    /** course resource id */
    private int resId;
    private String resName;
    /** class id */
    private int courseId;
    private String courseName;
    private String coursePic;
    /** the class's year, e.g. "2018" */
    private String year;
    /** when it was watched, epoch milliseconds as text */
    private String joinTime;
    /** milliseconds watched, as text */
    private String playTime;
    /** the section's length in milliseconds, as text */
    private String sectionOrder;

    /**
     * Arguments follow the table's column order, which PlayTimeVedioDao.readEntity relies on.
     * Every parameter but id shares its type with some other parameter, so reordering them here
     * compiles but mislabels data unless the DAO changes too.
     */
    public PlayTimeVedio(Long id, int vedioId, String name, int chapterId, String chapterName, int resId, String resName, int courseId, String courseName, String coursePic, String year, String joinTime, String playTime, String sectionOrder) {
        this.id = id;
        this.vedioId = vedioId;
        this.name = name;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.resId = resId;
        this.resName = resName;
        this.courseId = courseId;
        this.courseName = courseName;
        this.coursePic = coursePic;
        this.year = year;
        this.joinTime = joinTime;
        this.playTime = playTime;
        this.sectionOrder = sectionOrder;
    }

    /**
     * For building an entry field by field through the setters; ints start at 0 and strings at
     * null until set.
     */
    public PlayTimeVedio() {
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Setting an id by hand makes the DAO treat the entry as stored, since hasKey then returns
     * true.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getVedioId() {
        return this.vedioId;
    }

    public void setVedioId(int vedioId) {
        this.vedioId = vedioId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return this.chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getResId() {
        return this.resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getResName() {
        return this.resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public int getCourseId() {
        return this.courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCoursePic() {
        return this.coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getJoinTime() {
        return this.joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getPlayTime() {
        return this.playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getSectionOrder() {
        return this.sectionOrder;
    }

    public void setSectionOrder(String sectionOrder) {
        this.sectionOrder = sectionOrder;
    }
}
