/*
 * Flattens the server's exam list into a list of ExamBean entries. examType decides how each input
 * item is handled. Types 1, 2, 5–8 and 11–13 map one to one. Types 3 and 4 expand into one entry
 * per sub-question, and types 9 and 10 become one entry that holds its sub-questions as children.
 * Null items, other types and grouped items without a subList add nothing. currentNum on every
 * added entry is its index in the output list.
 */
package com.bellanix.agentliveapp.utils;

import android.text.TextUtils;

import com.bellanix.agentliveapp.project.model.normal.ExamBean;
import com.bellanix.agentliveapp.project.model.response.ResponseExamBean;

import java.util.ArrayList;
import java.util.List;

public class ExamConvertUtil {
    /**
     * Returns an empty list, not null, for null or empty input. Example: input [type 1, type 3
     * with two subs, type 9 with three subs] gives four entries with currentNum 0, 1, 2 and 3. The
     * two type 3 entries have currentSubNum 1 and 2 with totalSubNum 2, and the type 9 entry holds
     * three children.
     */
    public static final ArrayList<ExamBean> convert(List<ResponseExamBean.SectionBean.ExamListBean> examList) {
        ArrayList<ExamBean> datas = new ArrayList<>();
        if (examList != null && examList.size() != 0) {
            for (int i = 0; i < examList.size(); i++) {
                ResponseExamBean.SectionBean.ExamListBean originalBean = examList.get(i);
                if (originalBean != null) {
                    //单选题，多选题，判断题，不定项选择题——单个选项的
                    if (originalBean.examType == 1 || originalBean.examType == 2) {
                        // Fields are copied field by field, including the answer statistics and
                        // examPoint; optionList is assigned, so the new entry and the response
                        // item share one list object.
                        ExamBean convertBean = new ExamBean();
                        convertBean.examId = originalBean.examId;
                        convertBean.examTitle = originalBean.examTitle;
                        convertBean.examNote = originalBean.examNote;
                        convertBean.examType = originalBean.examType;
                        convertBean.examIsColl = originalBean.examIsColl;
                        convertBean.examIsCorr = originalBean.examIsCorr;

                        convertBean.optionList = originalBean.optionList;

                        convertBean.examWrongRate = originalBean.examWrongRate;
                        convertBean.examResolution = originalBean.examResolution;

                        convertBean.examRightNum = originalBean.examRightNum;
                        convertBean.examErrorNum = originalBean.examErrorNum;
                        convertBean.examCollectNum = originalBean.examCollectNum;
                        convertBean.totalAnswerNum = originalBean.totalAnswerNum;

                        convertBean.examPoint = originalBean.examPoint;

                        datas.add(convertBean);
                        // currentNum is set after add, so it equals the index the entry just took;
                        // every add below follows the same order.
                        convertBean.currentNum = datas.size() - 1;
                        //问答题    案件分析——单个选项的
                    } else if (originalBean.examType == 3 || originalBean.examType == 4) {
                        // A null subList drops the item; an empty one also adds nothing, since the
                        // loop never runs.
                        if (originalBean.subList != null) {
                            for (int j = 0; j < originalBean.subList.size(); j++) {
                                ResponseExamBean.SectionBean.ExamListBean.SubListBean subOriginalBean = originalBean.subList.get(j);
                                ExamBean convertBean = new ExamBean();
                                // parentId links each expanded entry back to its group, while
                                // examId is the sub-question's own id.
                                convertBean.parentId = originalBean.examId;

                                convertBean.examId = subOriginalBean.examId;

                                convertBean.optionList = subOriginalBean.optionList;

                                //拼接子问题
                                convertBean.examTitle = originalBean.examTitle + "\n" + subOriginalBean.examTitle;

                                //记录子问题的数目
                                convertBean.totalSubNum = originalBean.subList.size();

                                // currentSubNum counts from 1, so the third of five subs reads 3
                                // with totalSubNum 5.
                                convertBean.currentSubNum = j + 1;

                                // The resolution comes from the sub-question, while the note,
                                // type, flags, wrong rate and counts below are the group's,
                                // repeated into every sub entry.
                                convertBean.examResolution = subOriginalBean.examResolution;

                                //公用-----------------------------
                                convertBean.examNote = originalBean.examNote;
                                convertBean.examType = originalBean.examType;
                                convertBean.examIsColl = originalBean.examIsColl;
                                convertBean.examIsCorr = originalBean.examIsCorr;

                                convertBean.examWrongRate = originalBean.examWrongRate;

                                convertBean.examRightNum = originalBean.examRightNum;
                                convertBean.examErrorNum = originalBean.examErrorNum;
                                convertBean.examCollectNum = originalBean.examCollectNum;
                                convertBean.totalAnswerNum = originalBean.totalAnswerNum;

                                // examPoint is taken from the sub-question, unlike the counts just
                                // above.
                                convertBean.examPoint = subOriginalBean.examPoint;

                                datas.add(convertBean);
                                convertBean.currentNum = datas.size() - 1;
                            }
                        }

                        //填空题
                    } else if (originalBean.examType == 5 || originalBean.examType == 6 || originalBean.examType == 7 ||
                            originalBean.examType == 8 || originalBean.examType == 11 || originalBean.examType == 12 || originalBean.examType == 13) {
                        // Same one-to-one copy as types 1 and 2, but without the answer counts and
                        // examPoint, and with examAnswer added.
                        ExamBean convertBean = new ExamBean();
                        convertBean.examId = originalBean.examId;
                        convertBean.examTitle = originalBean.examTitle;
                        convertBean.examNote = originalBean.examNote;
                        convertBean.examType = originalBean.examType;
                        convertBean.examIsColl = originalBean.examIsColl;
                        convertBean.examIsCorr = originalBean.examIsCorr;

                        convertBean.optionList = originalBean.optionList;

                        convertBean.examWrongRate = originalBean.examWrongRate;
                        convertBean.examResolution = originalBean.examResolution;
                        // A null or empty answer is stored as "", so examAnswer is never null on
                        // these entries.
                        convertBean.examAnswer = TextUtils.isEmpty(originalBean.examAnswer) ? "" : originalBean.examAnswer;

                        datas.add(convertBean);
                        convertBean.currentNum = datas.size() - 1;
                    } else if (originalBean.examType == 9) {
                        //看图选择  听力填空
                        if (originalBean.subList != null) {
                            // One entry stands for the whole group; its children live only in its
                            // subList and are never added to datas, so they get no currentNum.
                            ExamBean convertBean = new ExamBean();

                            convertBean.parentId = originalBean.examId;
                            convertBean.examId = originalBean.examId;
                            // examTitle must be non-null here because replace is called on it
                            // directly; the parent title and title fields hold the same text with
                            // <br/> removed.
                            convertBean.examParentTitle = originalBean.examTitle.replace("<br/>", "");
                            convertBean.examTitle = originalBean.examTitle.replace("<br/>", "");

                            convertBean.examType = originalBean.examType;
                            convertBean.examIsColl = originalBean.examIsColl;
                            convertBean.examIsCorr = originalBean.examIsCorr;

                            //子问题
                            convertBean.subList = new ArrayList<>();
                            for (int j = 0; j < originalBean.subList.size(); j++) {
                                ResponseExamBean.SectionBean.ExamListBean.SubListBean subOriginalBean = originalBean.subList.get(j);
                                ExamBean child = new ExamBean();

                                child.examType = originalBean.examType;

                                child.parentId = originalBean.examId;
                                child.examId = subOriginalBean.examId;
                                // Child titles also lose <br/>, and unlike types 3 and 4 they are
                                // not joined to the group title.
                                child.examTitle = subOriginalBean.examTitle.replace("<br/>", "");
                                child.optionList = subOriginalBean.optionList;

                                //公用-----------------------------
                                //记录子问题的数目
                                child.totalSubNum = originalBean.subList.size();

                                // Counting starts at 1 here too, and totalSubNum is the full sub
                                // count, the same for every child.
                                child.currentSubNum = j + 1;

                                child.examResolution = subOriginalBean.examResolution;//解析

                                convertBean.subList.add(child);

                            }

                            // The group entry is added only after all children are built, so the
                            // whole group takes exactly one index in datas.
                            datas.add(convertBean);
                            convertBean.currentNum = datas.size() - 1;
                        }
                    } else if (originalBean.examType == 10) {
                        //案例分析题
                        if (originalBean.subList != null) {
                            // Built exactly like type 9: one group entry with stripped titles and
                            // its sub-questions kept as children.
                            ExamBean convertBean = new ExamBean();

                            convertBean.parentId = originalBean.examId;
                            convertBean.examId = originalBean.examId;
                            convertBean.examParentTitle = originalBean.examTitle.replace("<br/>", "");
                            convertBean.examTitle = originalBean.examTitle.replace("<br/>", "");

                            convertBean.examType = originalBean.examType;
                            convertBean.examIsColl = originalBean.examIsColl;
                            convertBean.examIsCorr = originalBean.examIsCorr;

                            //子问题
                            convertBean.subList = new ArrayList<>();
                            for (int j = 0; j < originalBean.subList.size(); j++) {
                                ResponseExamBean.SectionBean.ExamListBean.SubListBean subOriginalBean = originalBean.subList.get(j);
                                ExamBean child = new ExamBean();

                                child.examType = originalBean.examType;

                                child.parentId = originalBean.examId;
                                child.examId = subOriginalBean.examId;
                                child.examTitle = subOriginalBean.examTitle.replace("<br/>", "");
                                child.optionList = subOriginalBean.optionList;

                                //公用-----------------------------
                                //记录子问题的数目
                                child.totalSubNum = originalBean.subList.size();

                                child.currentSubNum = j + 1;

                                child.examResolution = subOriginalBean.examResolution;//解析

                                convertBean.subList.add(child);

                            }

                            datas.add(convertBean);
                            // The group takes one index here as well, however many children it
                            // has.
                            convertBean.currentNum = datas.size() - 1;
                        }
                    }
                }
            }
        }
        // Input order is kept. The output length can differ from the input length, because types 3
        // and 4 expand and skipped items vanish.
        return datas;
    }
}
