/*
 * Bundles the chapter, section, question count, time limit and exam flag into one Serializable
 * value, so a screen can pass them through an Intent and NearlyExamEntity can keep them.
 */
package com.bellanix.agentliveapp.project.model.normal;

import java.io.Serializable;

/**
 * 打开做题界面时的配置，经 Intent 传递。score 是考试时长（分钟），isExam 为 true 时交卷上报考试记录。
 */
public class ExamIntentConfigBean implements Serializable {
    public int chapterId;
    public int sectionId;
    public int examNum;
    public int score;
    public boolean isExam;

    public ExamIntentConfigBean(int chapterId, int sectionId, int examNum, int score, boolean isExam) {
        this.chapterId = chapterId;
        this.sectionId = sectionId;
        this.examNum = examNum;
        this.score = score;
        this.isExam = isExam;
    }
}
