/*
 * Checks ExamConvertUtil.convert, which flattens server exam lists into ExamBean items. The
 * helpers build questions whose titles end in <br/>, with optional sub-questions. The tests feed
 * null, an empty list and a mixed list of types, then read back the order, the numbering and the
 * fields that depend on each type.
 */
package com.bellanix.agentliveapp.utils;

import com.bellanix.agentliveapp.project.model.normal.ExamBean;
import com.bellanix.agentliveapp.project.model.response.ResponseExamBean.SectionBean.ExamListBean;
import com.bellanix.agentliveapp.project.model.response.ResponseExamBean.SectionBean.ExamListBean.SubListBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ExamConvertUtilTest {

    private static ExamListBean exam(int id, int type, SubListBean... subs) {
        ExamListBean bean = new ExamListBean();
        bean.examId = id;
        bean.examType = type;
        bean.examTitle = "题" + id + "<br/>";
        // Only questions given subs get a subList assigned here.
        if (subs.length > 0) bean.subList = Arrays.asList(subs);
        return bean;
    }

    private static SubListBean sub(int id) {
        SubListBean bean = new SubListBean();
        bean.examId = id;
        bean.examTitle = "小题" + id;
        return bean;
    }

    @Test
    public void emptyInputGivesEmptyList() {
        assertTrue(ExamConvertUtil.convert(null).isEmpty());
        assertTrue(ExamConvertUtil.convert(new ArrayList<ExamListBean>()).isEmpty());
    }

    @Test
    public void flattensEachTypeAndNumbersByIndex() {
        ExamListBean fill = exam(5, 5);
        fill.examAnswer = "a||b";
        ExamListBean noAnswer = exam(7, 7);
        // The null entry is skipped, type 14 is dropped, and type 4 with no subs yields no item,
        // so these ten inputs give eight outputs.
        List<ExamListBean> list = Arrays.asList(exam(1, 1), null, exam(3, 3, sub(31), sub(32)), exam(99, 14), fill,
                noAnswer, exam(9, 9, sub(91), sub(92), sub(93)), exam(10, 10, sub(101)), exam(4, 4), exam(2, 2));
        ArrayList<ExamBean> out = ExamConvertUtil.convert(list);

        assertEquals(8, out.size());
        int[] ids = {1, 31, 32, 5, 7, 9, 10, 2};
        for (int i = 0; i < out.size(); i++) {
            assertEquals(ids[i], out.get(i).examId);
            // currentNum is the item's index in the output, counted from 0 across all types.
            assertEquals(i, out.get(i).currentNum);
        }
        // types 3-4: one item per sub-question, parent title joined, position inside the group
        ExamBean second = out.get(2);
        assertEquals(3, second.parentId);
        assertEquals(2, second.currentSubNum);
        assertEquals(2, second.totalSubNum);
        assertEquals("题3<br/>\n小题32", second.examTitle);
        // 5-8 and 11-13 carry the answer, never null
        assertEquals("a||b", out.get(3).examAnswer);
        // The type 7 question had no answer set and comes out with an empty string.
        assertEquals("", out.get(4).examAnswer);
        // 9-10: one item holding the sub-questions, <br/> stripped
        ExamBean cloze = out.get(5);
        assertEquals("题9", cloze.examTitle);
        assertEquals(3, cloze.subList.size());
        assertEquals(92, cloze.subList.get(1).examId);
        assertEquals(2, cloze.subList.get(1).currentSubNum);
        assertEquals(9, cloze.subList.get(1).parentId);
        // Type 10 with a single sub still becomes one grouped item, while the type 1 question
        // keeps no subList.
        assertEquals(1, out.get(6).subList.size());
        assertNull(out.get(0).subList);
    }
}
