/*
 * Serializable model of one exam question, passed between fragments through Bundle arguments. A
 * reading item keeps its passage HTML in examTitle and its child questions in subList. The answer
 * and image lists start empty rather than null.
 */
package com.bellanix.agentliveapp.project.model.normal;

import com.bellanix.agentliveapp.project.model.response.ResponseExamBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamBean implements Serializable {

    public String examParentTitle;
    public String examNote;
    public String examAnswer;
    public String[] answerTxts;

    public int examType;
    public String examTitle;
    public int examErrorNum;
    public String examResolution;//解析
    public int examRightNum;
    public int parentId;
    public int examCollectNum;
    public boolean examIsColl;//题目是否收藏
    public String examPoint;
    public int totalNum;
    /**
     * Zero-based position; the reading fragment displays currentNum + 1.
     */
    public int currentNum;
    public int totalSubNum;
    public int currentSubNum;

    public int totalAnswerNum;//当前总共需答题数
    public boolean examIsCorr;
    public int examId;
    public float examWrongRate;
    public List<ResponseExamBean.SectionBean.ExamListBean.OptionListBean> optionList;


    public boolean isDone;        //是否完成
    public boolean isDoneRight;//是否正确
    public ArrayList<Integer> rightAnswers = new ArrayList<>();
    public ArrayList<Integer> yourAnswers = new ArrayList<>();
    public ArrayList<String> imgPaths = new ArrayList<>();


    /**
     * Not initialised here; the reading fragment sizes its pager from this list and builds one
     * child fragment per entry.
     */
    public List<ExamBean> subList;
}
