/*
 * Drives exam pages through the ExamSteps helpers and checks the result dialog shown on submit.
 * result() joins the dialog's score, wrong count and unanswered count with whether the fl_btn
 * block is visible. Each expectation therefore reads as one string.
 */
package com.bellanix.agentliveapp.project.exam;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.project.exam.activity.DoExamActivity;
import com.bellanix.agentliveapp.project.model.normal.ExamIntentConfigBean;
import com.bellanix.agentliveapp.project.person.activity.UpdateUserInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AudioVisualExerciseTest extends ExamSteps {

    private static String result() {
        View d = latestDialog();
        return text(d, R.id.score) + " " + text(d, R.id.error_num) + " " + text(d, R.id.dont_do_num) + " " + (d.findViewById(R.id.fl_btn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void submitCollectAndUserInfo() throws Exception {
        login(1, "张三");
        post("[" + single(105) + "]");
        DoExamActivity a = exam(0, 11, new ExamIntentConfigBean(1, 12, 1, 0, false)).get();
        click(a, R.id.ll_collect);
        // The collect call goes through the HTTP test server, so the test runs the main looper
        // until the success toast appears.
        waitUntil(() -> "收藏成功".equals(toast()));
        choose(a, 1);
        click(a, R.id.ll_submit);
        // The dialog reads score 1, nothing wrong, nothing unanswered, with the button block
        // shown.
        assertEquals("1 0 0 true", result());
        // With this config, the time-used row stays invisible rather than gone.
        assertEquals(View.INVISIBLE, latestDialog().findViewById(R.id.ll_usetime).getVisibility());
        latestDialog().findViewById(R.id.tv_update_userInfo).performClick();
        // The update-info link must start UpdateUserInfoActivity, which is read from the shadow's
        // queue of started activities.
        assertEquals(UpdateUserInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A reading item scores per sub-question; the button needs nothing wrong or unanswered. */
    @Test
    public void resultButtonWithSubQuestions() throws Exception {
        login(1, "张三");
        post("[" + single(101) + ",{examId:202,examType:10,examTitle:'<p>t</p>',subList:[{examId:2021,examTitle:'s',optionList:[{optionName:'a',optionIsRight:true},{optionName:'b'}]},"
                + "{examId:2022,examTitle:'s',optionList:[{optionName:'a'},{optionName:'b',optionIsRight:true}]}]}]");
        DoExamActivity a = exam(0, 11, new ExamIntentConfigBean(2, 21, 2, 0, false)).get();
        choose(a, 1);
        click(a, R.id.iv_next_question);
        ViewPager child = (ViewPager) page(a).findViewById(R.id.vp_child);
        String[] shown = {"2 0 1 false", "3 0 0 true"};
        // Each round answers one more sub-question and resubmits. After the first round, score 2
        // with one unanswered hides the button. After the second round, score 3 with nothing wrong
        // or unanswered shows it.
        for (int j = 0; j < 2; j++) {
            ((ViewGroup) ((Fragment) child.getAdapter().instantiateItem(child, j)).getView().findViewById(R.id.option_container)).getChildAt(j).performClick();
            click(a, R.id.ll_submit);
            assertEquals(shown[j], result());
        }
    }
}
