/*
 * Serializable snapshot that holds the ExamIntentConfigBean the session was opened with, plus the
 * position, the total and the question list.
 */
package com.bellanix.agentliveapp.project.model.normal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 最近做题记录（SP_NEARLY_DO）：配置、当前位置、总题数和题目本身。
 */
public class NearlyExamEntity implements Serializable {
    public ExamIntentConfigBean configBean;
    public int doNum;
    public int totalNum;
    public ArrayList<ExamBean> questionDatas;
}
