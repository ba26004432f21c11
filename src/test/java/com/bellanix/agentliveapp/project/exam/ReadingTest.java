/*
 * Tests the reading item: a passage with two images and two choice sub-questions in a child pager.
 * It reuses FreeTextTest's start, close and page helpers and ClozeTest's child and answer, logging
 * in as user 3 before each test and closing every opened screen after. It covers opening the
 * passage image preview at the tapped image, answering a sub-question with automatic move on, and
 * theme and text size changes reaching both this page and the next, already built one.
 */
package com.bellanix.agentliveapp.project.exam;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellanix.agentliveapp.AppTestBase;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.project.exam.activity.DoExamActivity;
import com.bellanix.agentliveapp.project.exam.fragment.DoExamPartFragment;
import com.bellanix.agentliveapp.project.exam.fragment.DoExamReadExPlainFragment;
import com.bellanix.agentliveapp.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.bellanix.agentliveapp.project.exam.ClozeTest.answer;
import static com.bellanix.agentliveapp.project.exam.ClozeTest.child;
import static com.bellanix.agentliveapp.project.exam.FreeTextTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ReadingTest extends AppTestBase {
    /**
     * Item 202 has two img tags in its passage and sub-questions 2021 (option B right, with a
     * resolution) and 2022.
     */
    static final String Q = "[{examId:202,examType:10,examTitle:'<p>Lisa <img src=\"http://img.example/1.png\"> reads "
            + "<img src=\"http://img.example/2.png\"> books.</p>',subList:[{examId:2021,examTitle:'Where?',examResolution:'见第二句',"
            + "optionList:[{optionName:'park'},{optionName:'library',optionIsRight:true}]},"
            + "{examId:2022,examTitle:'What?',optionList:[{optionName:'vet',optionIsRight:true}]}]}]";

    @Before
    public void user() {
        login(3, "王五");
    }

    @After
    public void end() {
        close();
    }

    /**
     * The root view of the shown reading page.
     */
    static View reading(DoExamActivity a) {
        return page(a.getSupportFragmentManager(), DoExamReadExPlainFragment.class).getView();
    }

    @Test
    public void passageImagesOpenAtTappedOne() {
        View v = reading(start(0, 0, Q));
        assertEquals("阅读理解 1/1", text(v, R.id.question_type) + " " + text(v, R.id.current_position) + text(v, R.id.total_num));
        TextView passage = v.findViewById(R.id.tv_parent_title);
        assertTrue(passage.getText().toString().contains("Lisa"));
        Spanned t = (Spanned) passage.getText();
        ClickableSpan[] images = t.getSpans(0, t.length(), ClickableSpan.class);
        assertEquals(2, images.length);
        // Each image becomes a ClickableSpan; clicking the second should open the preview at index
        // 1 of the two.
        images[1].onClick(passage);
        ViewPager vp = ShadowDialog.getLatestDialog().findViewById(R.id.vp_img);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem());
    }

    @Test
    public void subQuestionAnswersAndGoesNext() {
        // Turns on automatic move to the next sub-question, set before the screen opens.
        SPUtils.getInstance("SP_NAME_APP").put("SP_IS_AUTO_NEXT", true);
        DoExamActivity a = start(0, 0, Q);
        View c = child(a, DoExamReadExPlainFragment.class);
        assertEquals("Where? 1/2", text(c, R.id.title) + " " + text(c, R.id.current_position) + text(c, R.id.total_num));
        // Picking index 1 answers the first sub-question; its answer letter and resolution then
        // appear.
        answer(c, 1);
        assertEquals("B 见第二句", text(c, R.id.right_answer) + " " + text(c, R.id.thinking_content));
        // The sub-question's id, not the parent 202, is stored as done.
        assertEquals("2021,", SPUtils.getInstance("SP_NAME_USER").getString("12DONE"));
        // The child pager has moved on to the second sub-question.
        assertEquals("What?", text(child(a, DoExamReadExPlainFragment.class), R.id.title));
    }

    static int color(View v) {
        // Reads a solid background colour; the cast fails if the view has another drawable type.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void themeAndTextSizeReachThePages() {
        // Drops this list's closing bracket and ClozeTest's opening one, joining both into one
        // array so the cloze page follows the reading page.
        DoExamActivity a = start(0, 0, Q.substring(0, Q.length() - 1) + "," + ClozeTest.Q.substring(1));
        click(a, R.id.title_iv_right);
        // Switches on night mode from the settings dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_night_model));
        int night = a.getResources().getColor(R.color.ui_bg_night);
        assertEquals(night, color(reading(a).findViewById(R.id.ll_top)));
        assertEquals(night, color(child(a, DoExamReadExPlainFragment.class).findViewById(R.id.rl_root)));
        int nightTxt = a.getResources().getColor(R.color.exam_txt_night);
        assertEquals(nightTxt, ((TextView) reading(a).findViewById(R.id.tv_parent_title)).getCurrentTextColor());
        TextView cloze = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) // the next page, already built
            if (f instanceof DoExamPartFragment) {
                assertEquals(night, color(f.getView().findViewById(R.id.ll_top)));
                cloze = f.getView().findViewById(R.id.tv_title);
            }
        // Fails on null if no cloze page was built.
        assertEquals(nightTxt, cloze.getCurrentTextColor());
        click(a, R.id.title_iv_right);
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.seekBar);
        // Progress 95, applied when touch tracking stops, yields 24 sp on both the sub-question
        // title and the passage.
        bar.setProgress(95);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        float sp = a.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(24 * sp, ((TextView) child(a, DoExamReadExPlainFragment.class).findViewById(R.id.title)).getTextSize(), 0.01);
        assertEquals(24 * sp, ((TextView) reading(a).findViewById(R.id.tv_parent_title)).getTextSize(), 0.01);
    }
}
