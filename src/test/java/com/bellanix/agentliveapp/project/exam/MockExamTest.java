/*
 * Tests mock exams end to end: one opened from the statistics home screen, answered, handed in and
 * then shown in the home record, and one whose countdown pauses with the screen and runs out once.
 * Both use the ExamSteps helpers, which post questions sticky, open DoExamActivity and move the
 * main looper clock, so the timings checked here come from idle calls, not wall time.
 */
package com.bellanix.agentliveapp.project.exam;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.project.exam.activity.DoExamActivity;
import com.bellanix.agentliveapp.project.model.normal.ExamIntentConfigBean;
import com.bellanix.agentliveapp.project.statistical.activity.UserStatisticalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MockExamTest extends ExamSteps {

    /**
     * Joins highest score, exam count and ranking into one string for a single comparison.
     */
    private static String record(UserStatisticalActivity home) {
        return text(home, R.id.tv_highest_score) + " " + text(home, R.id.tv_exam_num) + " " + text(home, R.id.tv_ranking_num);
    }

    @Test
    public void mockExamFromLauncherHandsInAndRecords() throws Exception {
        login(1, "张三");
        ActivityController<UserStatisticalActivity> hc = Robolectric.buildActivity(UserStatisticalActivity.class).setup();
        UserStatisticalActivity home = hc.get();
        // The start button appears only after the home data has loaded.
        waitUntil(() -> home.findViewById(R.id.tv_goExam) != null);
        assertEquals("第一节 时态 4 2 2", text(home, R.id.tv_section_name) + " " + record(home));
        click(home, R.id.tv_goExam);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        DoExamActivity a = Robolectric.buildActivity(DoExamActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(a.fromWhere == 1 && a.type == 1);
        assertEquals("交卷", text(a, R.id.tv_collect));
        // Option indexes for each of the six pages; a page with two indexes gets both taps, and
        // with these choices the result shows no wrong or unanswered item.
        int[][] right = {{1}, {0, 1}, {0}, {2}, {0}, {1}};
        for (int[] options : right) {
            for (int o : options) choose(a, o);
            click(a, R.id.iv_next_question);
            // Ten seconds per page over six pages makes one minute of countdown.
            idle(10);
        }
        assertEquals("08:59", text(a, R.id.title_txt)); // 10 minutes for section 11
        click(a, R.id.ll_collect);
        confirm();
        View d = latestDialog();
        // Score, time used (the 60 seconds idled), wrong count and unanswered count.
        assertEquals("6 01:00 0 0", text(d, R.id.score) + " " + text(d, R.id.time) + " " + text(d, R.id.error_num) + " " + text(d, R.id.dont_do_num));
        assertEquals(View.VISIBLE, page(a).findViewById(R.id.ll_exam_hide).getVisibility());
        assertEquals("已交卷", text(a, R.id.tv_collect));
        Thread.sleep(300);
        // Pausing and resuming the home screen makes it load its record again; the wait then polls
        // until the new figures appear.
        hc.pause().resume();
        waitUntil(() -> record(home).equals("6 3 1"));
    }

    @Test
    public void countdownPausesResumesAndTimesOutOnce() throws Exception {
        login(1, "张三");
        post("[" + single(101) + "]");
        // One item and a countdown value of 1, which the checks below show as one minute.
        ActivityController<DoExamActivity> c = exam(1, 1, new ExamIntentConfigBean(1, 11, 1, 1, false));
        DoExamActivity a = c.get();
        idle(20);
        assertEquals("00:39", text(a, R.id.title_txt));
        // Back before finishing asks for confirmation and leaves the screen open.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("您还未做完是否退出测试？", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertTrue(!a.isFinishing());
        // While paused, the idled time does not reduce the countdown.
        c.pause();
        idle(30);
        assertEquals("00:39", text(a, R.id.title_txt));
        c.resume();
        idle(10);
        assertEquals("00:29", text(a, R.id.title_txt));
        idle(30);
        // At zero the exam is marked done and the result dialog shows the full minute used.
        assertEquals("00:00 true 01:00", text(a, R.id.title_txt) + " " + a.mIsDoOver + " " + text(latestDialog(), R.id.time));
        // Another pause, resume and minute follow; counting dialogs with a score view then shows
        // the time-out handed in once.
        c.pause().resume();
        idle(60);
        int results = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.score) != null) results++;
        assertEquals(1, results);
        // Once the exam is over, back closes the screen without asking.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(a.isFinishing());
    }
}
