/*
 * Runs the exam activity through the ExamTestBase helpers. It checks paging, answer judging,
 * grouped questions, the answer-key panel, display settings and what is saved on leaving. Answers
 * are verified in three places: option backgrounds and analysis text on the page,
 * ChapterStatisticsBean rows in the local database, and counters on the HTTP test server. Server
 * counters are polled with waitUntil because reports arrive from background calls.
 */
package com.bellanix.agentliveapp.project.exam;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.bellanix.agentliveapp.AgentLiveApplication;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.http.GsonWrapper;
import com.bellanix.agentliveapp.project.model.normal.NearlyExamEntity;
import com.bellanix.agentliveapp.project.model.request.RequestUserStatisticalBean;
import com.bellanix.agentliveapp.project.model.response.ResponseUserStatisticalBean;
import com.bellanix.agentliveapp.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.List;

import cn.zhengren.entity.ChapterStatisticsBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chapter practice on section 11: 101 single, 102 multiple, 103 and 104 groups of two (pages 3-6). */
public class ChapterPracticeTest extends ExamTestBase {

    private View option(int i) {
        return ((ViewGroup) page(R.id.option_container)).getChildAt(i);
    }

    private List<ChapterStatisticsBean> rows() {
        return ((AgentLiveApplication) activity.getApplication()).getDaoSession().getChapterStatisticsBeanDao().loadAll();
    }

    /** Progress reports the stand-in holds for user 1 today. */
    private static int reports() throws Exception {
        // dayNum arrives as a string and is parsed, so the caller can compare report counts as
        // ints.
        return Integer.parseInt(GsonWrapper.instanceOf().parseJson(call(new RequestUserStatisticalBean(1)),
                ResponseUserStatisticalBean.class).data.examInfo.dayNum);
    }

    @Test
    public void pagingFromStartPage() throws Exception {
        login(1, "张三");
        open(0, 1);
        // the pager opens at page 2 (102, not a favourite) although 101 is one
        assertEquals("2/6", text(page(R.id.current_position)) + text(page(R.id.total_num)));
        // The collect label follows the shown question: it reads 收藏 on page 2 and 已收藏 once page 1
        // (101) is shown.
        assertEquals("收藏", text(R.id.tv_collect));
        click(activity.findViewById(R.id.iv_last_question));
        // Two steps back from page 2: the first reaches page 1, and the second hits the start and
        // only toasts.
        click(activity.findViewById(R.id.iv_last_question));
        assertEquals("当前已经是第一题", toast());
        assertEquals("已收藏", text(R.id.tv_collect));
        // Six steps forward from page 1 overshoot page 6 by one, so the last-question toast
        // appears.
        for (int i = 0; i < 6; i++) click(activity.findViewById(R.id.iv_next_question));
        assertEquals("当前已经是最后一题", toast());
        assertEquals("6/6题型：共用题干", text(page(R.id.current_position)) + text(page(R.id.total_num)) + text(page(R.id.question_type)));
    }

    @Test
    public void singleChoice() throws Exception {
        login(1, "张三");
        // Course type 5 overrides the 1 that login() stored, and it shows up in the saved
        // statistics row.
        SPUtils.getInstance("SP_NAME_APP").put("SP_COURSETYPEID", 5);
        SPUtils.getInstance("SP_NAME_APP").put("SP_IS_AUTO_NEXT", true);
        SPUtils.getInstance("SP_NAME_USER").put("11DONE", "1101,"); // an id that holds 101
        int before = question(2, 101).examRightNum;
        open(0, 0);
        assertEquals("注意一般过去时的标志词", text(page(R.id.mynote_content)));
        click(option(1));
        // With auto-next on, the right single-choice answer moves straight to page 2.
        assertEquals("2", text(page(R.id.current_position)));
        click(activity.findViewById(R.id.iv_last_question));
        assertEquals(R.drawable.shape_exam_opt_right, bg(option(1)));
        assertEquals(R.drawable.shape_exam_opt_normal, bg(option(0)));
        assertEquals("B B last year 表示过去，用一般过去时。 2", text(page(R.id.right_answer)) + " " + text(page(R.id.youranswer)) + " "
                + text(page(R.id.thinking_content)) + " " + ((ViewGroup) page(R.id.flex_konwledge_point)).getChildCount());
        assertEquals(View.GONE, page(R.id.wv_thinking_content).getVisibility());
        assertTrue(text(page(R.id.txtProgress)).startsWith("正确率") && text(page(R.id.tv_collect_num)).equals("收藏 1 次"));
        // 101 is appended even though the stored text already contains the characters 101 inside
        // 1101, so the done list is matched by whole id, not by substring.
        assertEquals("1101,101,", SPUtils.getInstance("SP_NAME_USER").getString("11DONE"));
        ChapterStatisticsBean row = rows().get(0);
        assertEquals("1 5 101$", row.getChapterId() + " " + row.getCourseTypeId() + " " + row.getRightIds());
        // The server's right count for 101 is updated in the background, so the test polls for
        // before + 1.
        waitUntil(() -> question(2, 101).examRightNum == before + 1);
    }

    @Test
    public void multipleChoiceJudgesTheSet() throws Exception {
        login(1, "张三");
        SPUtils.getInstance("SP_NAME_APP").put("SP_IS_AUTO_NEXT", true);
        open(0, 0);
        click(option(0));
        // A wrong answer is marked at once and, unlike the right answer in singleChoice, leaves
        // the page in place. The test therefore steps forward itself.
        assertEquals(R.drawable.shape_exam_opt_error, bg(option(0)));
        activity.goNext();
        click(page(R.id.confirm_answer));
        assertEquals("请先选择答案", toast());
        click(option(0));
        click(option(2));
        // Tapping option C a second time unchecks it, leaving only A checked.
        click(option(2));
        assertEquals(R.drawable.shape_exam_opt_checked, bg(option(0)));
        assertEquals(R.drawable.shape_exam_opt_normal, bg(option(2)));
        click(page(R.id.confirm_answer));
        // The pick A is judged against AB as a whole, so a partly right set counts as wrong, and
        // the page stays on 2.
        assertEquals("AB A", text(page(R.id.right_answer)) + " " + text(page(R.id.youranswer)));
        assertEquals(R.drawable.shape_exam_opt_right, bg(option(1)));
        assertEquals("2", text(page(R.id.current_position)));
        // both land in the one row of chapter 1
        assertEquals(1, rows().size());
        assertEquals("101$102$", rows().get(0).getErrorIds());
    }

    @Test
    public void groupReportsOnceWhenAllAnswered() throws Exception {
        login(1, "张三");
        // Baselines are read first so the checks below compare changes rather than absolute server
        // counts.
        int reports = reports(), right103 = question(2, 103).examRightNum, wrong104 = question(2, 104).examErrorNum;
        open(0, 2);
        assertEquals("题型：共用选项", text(page(R.id.question_type)));
        click(option(0));
        activity.goNext();
        click(option(2));
        activity.goNext();
        click(option(0));
        activity.goNext();
        // Only the fourth sub-answer completes both groups. Each group then counts once on the
        // server, 103 as right and 104 as wrong, and two reports are added.
        click(option(0));
        assertEquals(R.drawable.shape_exam_opt_error, bg(option(0)));
        waitUntil(() -> question(2, 104).examErrorNum == wrong104 + 1);
        assertEquals(right103 + 1, question(2, 103).examRightNum);
        assertEquals(reports + 2, reports());
    }

    @Test
    public void keyPanel() throws Exception {
        login(1, "张三");
        open(0, 0);
        click(option(1));
        activity.goNext();
        activity.goNext();
        click(option(1));
        activity.goNext();
        click(activity.findViewById(R.id.ll_key_panel));
        RecyclerView rv = (RecyclerView) dialog(R.id.rv_dialog_content);
        // A manual measure and layout give the dialog's list a size, so it creates child views to
        // read.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View cell = rv.getChildAt(i).findViewById(R.id.tv_dialog_option);
            // Header rows have no option cell and add their text. Option cells add their number
            // plus whatever is left of the background name after the shared prefix is stripped,
            // such as _right or _current.
            sb.append(cell == null ? text(rv.getChildAt(i)) : text(cell) + RuntimeEnvironment.getApplication().getResources()
                    .getResourceEntryName(bg(cell)).replace("shape_exam_key_panel_option_bg", "")).append(' ');
        }
        assertEquals("4/6", text(dialog(R.id.tv_dialog_current_position)) + text(dialog(R.id.tv_dialog_total)));
        // Pages 2, 5 and 6 carry no suffix because they were left unanswered.
        assertEquals("题型：单选题 1_right 题型：多选题 2 题型：共用题干 5 6 题型：共用选项 3_error 4_current ", sb.toString());
        // Child index 5 is the cell for page 5, since headers take indices 0, 2 and 4.
        click(rv.getChildAt(5).findViewById(R.id.tv_dialog_option));
        assertEquals("5题型：共用题干", text(page(R.id.current_position)) + text(page(R.id.question_type)));
    }

    @Test
    public void settings() throws Exception {
        login(1, "张三");
        open(0, 0);
        Context c = RuntimeEnvironment.getApplication();
        click(activity.findViewById(R.id.title_iv_right));
        ((android.widget.Switch) dialog(R.id.switch_auto_next)).setChecked(true); // a drag of the thumb: no click
        assertTrue(SPUtils.getInstance("SP_NAME_APP").getBoolean("SP_IS_AUTO_NEXT", false));
        click(dialog(R.id.ll_night_model));
        assertEquals(c.getColor(R.color.theme_bg_night), color(activity.findViewById(R.id.rootView)));
        assertEquals(c.getColor(R.color.theme_bg_night), color(page(R.id.rl_root)));
        click(activity.findViewById(R.id.title_iv_right));
        click(dialog(R.id.ll_eyeshield_model));
        click(activity.findViewById(R.id.title_iv_right));
        SeekBar bar = (SeekBar) dialog(R.id.seekBar);
        // Once the stop-tracking callback runs, a progress of 35 is stored as 40, and the page
        // title's text size becomes 18.
        bar.setProgress(35);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(40, bar.getProgress());
        assertEquals(18f, ((TextView) page(R.id.title)).getTextSize(), 0.01);
        // Destroying and reopening the activity checks that eye-care mode, text size and auto-next
        // carry over to a new instance.
        controller.pause().stop().destroy();
        open(0, 0);
        assertEquals(c.getColor(R.color.theme_bg_eye), color(page(R.id.rl_root)));
        assertEquals(18f, ((TextView) page(R.id.title)).getTextSize(), 0.01);
        click(activity.findViewById(R.id.title_iv_right));
        assertTrue(((android.widget.Switch) dialog(R.id.switch_auto_next)).isChecked());
    }

    private static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private NearlyExamEntity nearly() throws Exception {
        String s = activity.getSharedPreferences("SP_OUTLINE", Context.MODE_PRIVATE).getString("SP_NEARLY_DO", null);
        // The recently-done entry is stored as a Base64 string of a serialized Java object and
        // read back with ObjectInputStream.
        return (NearlyExamEntity) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP))).readObject();
    }

    @Test
    public void leavingSavesRecentlyDone() throws Exception {
        login(1, "张三");
        open(0, 0);
        activity.goNext();
        activity.goNext();
        // Leaving by the title's back icon finishes the activity and saves the entry. After two
        // steps forward it holds doNum 2, all 6 questions and section 11.
        click(activity.findViewById(R.id.title_iv_left));
        assertTrue(activity.isFinishing());
        NearlyExamEntity e = nearly();
        assertEquals("2 6 6 11", e.doNum + " " + e.totalNum + " " + e.questionDatas.size() + " " + e.configBean.sectionId);
        controller.pause().stop().destroy();
        open(0, 0);
        activity.goNext();
        // The hardware back key also saves, and one step forward now gives doNum 1.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(1, nearly().doNum);
    }
}
