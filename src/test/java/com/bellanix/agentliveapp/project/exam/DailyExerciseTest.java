/*
 * Robolectric tests of the daily-exercise flow. The statistics home screen's sign-in starts
 * OneDayTestActivity, which opens DoExamActivity and finishes. Handing the paper in starts
 * OneDayTestResultActivity for result 1001. Feeding the result screen's returned intent back to
 * the exam screen and restarting it leaves only the wrongly answered questions. The helpers for
 * login, posting questions, opening exams, choosing options and idling come from ExamSteps.
 */
package com.bellanix.agentliveapp.project.exam;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.project.exam.activity.DoExamActivity;
import com.bellanix.agentliveapp.project.exam.activity.OneDayTestActivity;
import com.bellanix.agentliveapp.project.exam.activity.OneDayTestResultActivity;
import com.bellanix.agentliveapp.project.exam.fragment.DoExamPartFragment;
import com.bellanix.agentliveapp.project.exam.fragment.DoExamReadExPlainFragment;
import com.bellanix.agentliveapp.project.model.normal.ExamIntentConfigBean;
import com.bellanix.agentliveapp.project.statistical.activity.UserStatisticalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DailyExerciseTest extends ExamSteps {

    private static String login(UserStatisticalActivity home) {
        // Joins the streak text and the card text so one assertion covers both.
        return text(home, R.id.tv_keep_loginTime) + text(home, R.id.tv_card_loginTime);
    }

    /** Hands the paper in; the result screen is started for result 1001. */
    private static ShadowActivity.IntentForResult handIn(ActivityController<DoExamActivity> c) {
        click(c.get(), R.id.ll_collect);
        confirm();
        // Pauses and stops the exam screen as leaving it would, then returns the pending start
        // with its intent and request code.
        c.pause().stop();
        return shadowOf(c.get()).getNextStartedActivityForResult();
    }

    @Test
    public void dailyExerciseFromLauncherSignsIn() throws Exception {
        login(1, "张三");
        ActivityController<UserStatisticalActivity> hc = Robolectric.buildActivity(UserStatisticalActivity.class).setup();
        UserStatisticalActivity home = hc.get();
        // The card text is filled in asynchronously.
        waitUntil(() -> !text(home, R.id.tv_card_loginTime).isEmpty());
        assertEquals("已连续登录3天，继续努力！5", login(home));
        click(home, R.id.tv_singin);
        OneDayTestActivity odt = Robolectric.buildActivity(OneDayTestActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // OneDayTestActivity finishes itself once it has started the exam.
        waitUntil(odt::isFinishing);
        ActivityController<DoExamActivity> c = Robolectric.buildActivity(DoExamActivity.class, shadowOf(odt).getNextStartedActivity()).setup();
        // fromWhere 1 with type 2 is the daily-exercise mode.
        assertTrue(c.get().fromWhere == 1 && c.get().type == 2);
        // Advances the clock by 75 seconds, which the result screen later reports as a use time of
        // 01:15.
        idle(75);
        assertEquals("08:44", text(c.get(), R.id.title_txt)); // the stand-in allows 10 minutes
        int pages = ((ViewPager) c.get().findViewById(R.id.vp_content)).getAdapter().getCount();
        OneDayTestResultActivity res = Robolectric.buildActivity(OneDayTestResultActivity.class, handIn(c).intent).setup().get();
        assertEquals("答对0题，共" + pages + "题 用时 01:15", text(res, R.id.tv_right_num) + " " + text(res, R.id.tv_use_time));
        Thread.sleep(300);
        // Resuming the home screen reloads it; both counters must rise by one after the hand-in.
        hc.pause().resume();
        waitUntil(() -> login(home).equals("已连续登录4天，继续努力！6"));
    }

    @Test
    public void resultScreenReturnsCode1001() throws Exception {
        login(1, "张三");
        // Two single-choice questions, 101 and 102.
        post("[" + single(101) + "," + single(102) + "]");
        ActivityController<DoExamActivity> c = exam(1, 2, new ExamIntentConfigBean(0, 0, 2, 10, false));
        DoExamActivity a = c.get();
        // Option 1 on the first question and option 0 on the second give one right and one wrong,
        // so result cell 1 is the error cell.
        choose(a, 1);
        click(a, R.id.iv_next_question);
        choose(a, 0);
        ShadowActivity.IntentForResult r = handIn(c);
        assertEquals(1001, r.requestCode);
        ViewPager vp = (ViewPager) a.findViewById(R.id.vp_content);
        // The same result intent is replayed for both buttons; each returns 1001, and after the
        // restart the pager is back at item 0.
        for (int see : new int[]{R.id.tv_redo, R.id.tv_see_error}) {
            OneDayTestResultActivity res = Robolectric.buildActivity(OneDayTestResultActivity.class, r.intent).setup().get();
            assertEquals("答对1题，共2题", text(res, R.id.tv_right_num));
            RecyclerView cells = (RecyclerView) res.findViewById(R.id.rv_content);
            assertEquals(R.drawable.shape_odt_error, shadowOf(cells.getChildAt(1).getBackground()).getCreatedFromResId());
            click(res, see);
            assertEquals(1001, shadowOf(res).getResultCode());
            shadowOf(a).receiveResult(r.intent, 1001, shadowOf(res).getResultIntent());
            c.restart().resume();
            assertEquals(0, vp.getCurrentItem());
            c.pause().stop();
        }
        // Only the wrong question, 102, is left after the result is applied.
        assertEquals(1, vp.getAdapter().getCount());
        assertEquals("q102", text(page(a), R.id.title));
    }

    @Test
    public void clozeAndReadingAllRightCountAsRight() throws Exception {
        login(3, "王五");
        // Strips the outer brackets of each test's array so the group objects can be spliced into
        // one list.
        String cloze = ClozeTest.Q.substring(1, ClozeTest.Q.length() - 1), reading = ReadingTest.Q.substring(1, ReadingTest.Q.length() - 1);
        post("[" + single(101) + "," + cloze + "," + reading + "]");
        ActivityController<DoExamActivity> c = exam(1, 2, new ExamIntentConfigBean(0, 0, 3, 10, false));
        DoExamActivity a = c.get();
        choose(a, 0); // wrong
        click(a, R.id.iv_next_question);
        Class<?>[] parents = {DoExamPartFragment.class, DoExamReadExPlainFragment.class};
        int[][] right = {{0, 1}, {1, 0}}; // the right option of each sub-question
        for (int p = 0; p < 2; p++) {
            for (int sub = 0; sub < 2; sub++) {
                ((ViewPager) page(a).findViewById(R.id.vp_child)).setCurrentItem(sub);
                ClozeTest.answer(ClozeTest.child(a, parents[p]), right[p][sub]);
            }
            click(a, R.id.iv_next_question);
        }
        ShadowActivity.IntentForResult r = handIn(c);
        OneDayTestResultActivity res = Robolectric.buildActivity(OneDayTestResultActivity.class, r.intent).setup().get();
        assertEquals("答对2题，共3题", text(res, R.id.tv_right_num));
        RecyclerView cells = (RecyclerView) res.findViewById(R.id.rv_content);
        // Cells 1 and 2 are the cloze and reading groups, counted right because every sub-question
        // in them was answered right.
        for (int i = 1; i < 3; i++)
            assertEquals(R.drawable.shape_odt_right, shadowOf(cells.getChildAt(i).getBackground()).getCreatedFromResId());
        click(res, R.id.tv_see_error);
        shadowOf(a).receiveResult(r.intent, 1001, shadowOf(res).getResultIntent());
        c.restart().resume();
        // Seeing errors leaves only the wrongly answered single question.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_content)).getAdapter().getCount());
    }
}
