/*
 * Robolectric tests of the cloze exam screen, where a passage holds numbered blanks and each blank
 * has its own sub-question page. Each test starts DoExamActivity with the two-blank exam Q. It
 * then draws the passage so that every ReplaceSpan records where it sits, and idles the main
 * looper so that the delayed label pass can add one TextView per blank to rl_root. After that it
 * checks the label text, margins and backgrounds as sub-questions are answered, paged, dragged,
 * handed in or reflowed. DailyExerciseTest reuses Q, child and answer.
 */
package com.bellanix.agentliveapp.project.exam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellanix.agentliveapp.AgentLiveApplication;
import com.bellanix.agentliveapp.AppTestBase;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.project.exam.activity.DoExamActivity;
import com.bellanix.agentliveapp.project.exam.config.ReplaceSpan;
import com.bellanix.agentliveapp.project.exam.fragment.DoExamChildFragment;
import com.bellanix.agentliveapp.project.exam.fragment.DoExamPartFragment;
import com.bellanix.agentliveapp.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static com.bellanix.agentliveapp.project.exam.FreeTextTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ClozeTest extends AppTestBase {
    /**
     * One type-9 exam whose title holds two blanks on separate lines, split by an escaped newline.
     * In its sub-questions, option 0 is right for the first blank, which also carries a
     * resolution, and option 1 is right for the second. Tests pick options by position, so the
     * option order matters.
     */
    static final String Q = "[{examId:201,examType:9,examTitle:'Tom ____ to school.\\nThe class had ____.',subList:["
            + "{examId:2011,examTitle:'(1)',examResolution:'起晚了',optionList:[{optionName:'ran',optionIsRight:true},{optionName:'walked'}]},"
            + "{examId:2012,examTitle:'(2)',optionList:[{optionName:'begin'},{optionName:'begun',optionIsRight:true}]}]}]";

    @Before
    public void user() {
        // Every test runs as user 3, the id that stats() queries.
        login(3, "王五");
    }

    @After
    public void end() {
        close();
    }

    static View part(DoExamActivity a) {
        return page(a.getSupportFragmentManager(), DoExamPartFragment.class).getView();
    }

    /**
     * Returns the current sub-question page: the first fragment of the given parent type that is
     * user-visible, which is the outer pager's current page, then its child fragment's view.
     * Returns null when no such fragment is visible.
     */
    static View child(DoExamActivity a, Class<?> parent) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (parent.isInstance(f) && f.getUserVisibleHint())
                return page(f.getChildFragmentManager(), DoExamChildFragment.class).getView();
        return null;
    }

    /** Draws the passage as a frame would, then lets the label pass run. */
    static List<TextView> drawLabels(View part) {
        // Drawing into a 480x800 bitmap is what makes the spans record their positions; the 700 ms
        // idle covers the label pass, which runs within 300 ms of drawing.
        part.findViewById(R.id.tv_title).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ViewGroup root = part.findViewById(R.id.rl_root);
        List<TextView> labels = new ArrayList<>();
        // rl_root has two children before any label exists, so the labels are the children from
        // index 2 on, in blank order.
        for (int i = 2; i < root.getChildCount(); i++) labels.add((TextView) root.getChildAt(i));
        return labels;
    }

    static int bg(View v) {
        // Gives the drawable resource the background was inflated from, so tests can compare it
        // with R.drawable ids.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static void answer(View child, int option) {
        // The option index is zero-based, counted among option_container's children.
        tap(((ViewGroup) child.findViewById(R.id.option_container)).getChildAt(option));
    }

    static void touch(View root, int action, View at, int dy) {
        int[] loc = new int[2];
        at.getLocationInWindow(loc);
        long t = SystemClock.uptimeMillis();
        // The event lands 10 px right of and 5 px below the view's window position, shifted by dy.
        // It is sent to the decor view so the panel's own touch handling sees it.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, loc[0] + 10, loc[1] + 5 + dy, 0));
    }

    @Test
    public void blanksGetSpansThenLabelsOnceLaidOut() {
        DoExamActivity a = start(0, 0, Q);
        View v = part(a);
        TextView title = v.findViewById(R.id.tv_title);
        assertEquals("完型填空 1/1", text(v, R.id.question_type) + " " + text(v, R.id.current_position) + text(v, R.id.total_num));
        ReplaceSpan[] spans = ((android.text.Spanned) title.getText()).getSpans(0, title.length(), ReplaceSpan.class);
        assertEquals(2, spans.length);
        // A span has no location until a draw has reached it.
        assertNull(spans[0].mBGLocation);
        // The clip ends 1 px above the first line's bottom, so only the first blank falls inside
        // the drawn area.
        title.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) { // a frame showing the first line only
            @Override
            public boolean getClipBounds(Rect bounds) {
                bounds.set(0, 0, 480, title.getLayout().getLineBottom(0) - 1);
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNotNull(spans[0].mBGLocation);
        assertNull(spans[1].mBGLocation);
        assertEquals(2, ((ViewGroup) v.findViewById(R.id.rl_root)).getChildCount()); // no label until every blank is placed
        List<TextView> labels = drawLabels(v);
        // The second blank is on the second line, so its top is not above the first blank's
        // bottom.
        assertTrue(spans[1].mBGLocation.top >= spans[0].mBGLocation.bottom);
        assertEquals(2, labels.size());
        assertEquals("1", labels.get(0).getText().toString());
        // The label's left margin is the span's left edge truncated to int.
        assertEquals((int) spans[1].mBGLocation.left, ((RelativeLayout.LayoutParams) labels.get(1).getLayoutParams()).leftMargin);
        // Only the label of the current sub-question, here the first, gets the focus background.
        assertEquals(R.drawable.shape_doexam_part_option_flag_focus, bg(labels.get(0)));
        assertEquals(R.drawable.shape_doexam_part_option_flag, bg(labels.get(1)));
        OPEN.get(0).pause().resume(); // coming back lays no second set
        assertEquals(2, drawLabels(v).size());
    }

    @Test
    public void leavingBeforeTheLabelPassDropsIt() {
        View v = part(start(0, 0, Q));
        v.findViewById(R.id.tv_title).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // The draw has scheduled the label pass; closing before the idle means it must not add
        // labels to the dead view.
        close(); // the screen goes within the 300 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(2, ((ViewGroup) v.findViewById(R.id.rl_root)).getChildCount());
    }

    @Test
    public void panelTapToastsDragMovesPagingMovesFocus() {
        DoExamActivity a = start(0, 0, Q);
        View v = part(a), root = a.getWindow().getDecorView(), handle = v.findViewById(R.id.scroller_handler);
        touch(root, MotionEvent.ACTION_DOWN, handle, 0);
        touch(root, MotionEvent.ACTION_UP, handle, 0);
        // A down and up with no move counts as a tap and shows the drag hint toast.
        assertEquals("拖动试试(^_^)", toast());
        int top = v.findViewById(R.id.liner).getTop();
        touch(root, MotionEvent.ACTION_DOWN, handle, 0);
        touch(root, MotionEvent.ACTION_MOVE, handle, -150);
        // Dragging up 150 px sets the panel's top margin to its old top minus 150.
        assertEquals(top - 150, ((ViewGroup.MarginLayoutParams) v.findViewById(R.id.liner).getLayoutParams()).topMargin);
        List<TextView> labels = drawLabels(v);
        android.support.v4.view.ViewPager pager = v.findViewById(R.id.vp_child);
        // Paging the inner pager moves the focus background to that blank's label and shows that
        // sub-question.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.shape_doexam_part_option_flag_focus, bg(labels.get(1)));
        assertEquals(R.drawable.shape_doexam_part_option_flag, bg(labels.get(0)));
        assertEquals("(2)", text(child(a, DoExamPartFragment.class), R.id.title));
        // Tapping a label pages back to its sub-question.
        tap(labels.get(0));
        assertEquals(0, pager.getCurrentItem());
    }

    static String stats() throws Exception {
        // The \A delimiter matches only at input start, so next() returns the whole response body
        // as one string.
        return new Scanner(new URL("http://api.example/userStatistical?userId=3").openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void answeringShowsResultRecordsAndGoesNext() throws Exception {
        // Auto-next must be on before the screen starts so that a right answer pages to the next
        // sub-question.
        SPUtils.getInstance("SP_NAME_APP").put("SP_IS_AUTO_NEXT", true);
        DoExamActivity a = start(0, 0, Q);
        List<TextView> labels = drawLabels(part(a));
        View c = child(a, DoExamPartFragment.class);
        assertEquals(View.GONE, c.findViewById(R.id.ll_exam_hide).getVisibility());
        answer(c, 0);
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_exam_hide).getVisibility());
        // After a right answer the hidden area shows the right option's letter and the resolution.
        assertEquals("A 起晚了", text(c, R.id.right_answer) + " " + text(c, R.id.thinking_content));
        assertEquals(R.drawable.shape_exam_opt_right, bg(((ViewGroup) c.findViewById(R.id.option_container)).getChildAt(0)));
        // The label becomes its number, five spaces, then the chosen option's name.
        assertEquals("1     ran", labels.get(0).getText().toString());
        assertEquals(R.drawable.shape_doexam_part_option_flag_right, bg(labels.get(0)));
        // The answered id is stored with a trailing comma, while the database keeps right ids with
        // a trailing $.
        assertEquals("2011,", SPUtils.getInstance("SP_NAME_USER").getString("12DONE"));
        assertEquals("2011$", ((AgentLiveApplication) a.getApplication()).getDaoSession().getChapterStatisticsBeanDao().loadAll().get(0).getRightIds());
        // Polls the statistics endpoint until the day count reads 1.
        waitUntil(() -> stats().contains("\"examInfo\":{\"dayNum\":\"1\""));
        assertEquals("(2)", text(child(a, DoExamPartFragment.class), R.id.title)); // auto-next
        answer(child(a, DoExamPartFragment.class), 1);
        // Answering the last sub-question with auto-next on shows a last-question toast instead of
        // paging.
        assertEquals("当前已经是最后一题", toast());
        assertEquals(R.drawable.shape_doexam_part_option_flag_right, bg(labels.get(1)));
    }

    @Test
    public void mockRecordsWithoutResultUntilHandIn() {
        // In this mode an answer is only marked as checked, and no result appears until the paper
        // is handed in.
        DoExamActivity a = start(1, 1, Q);
        List<TextView> labels = drawLabels(part(a));
        View c = child(a, DoExamPartFragment.class);
        answer(c, 1);
        assertEquals(View.GONE, c.findViewById(R.id.ll_exam_hide).getVisibility());
        assertEquals(R.drawable.shape_exam_opt_checked, bg(((ViewGroup) c.findViewById(R.id.option_container)).getChildAt(1)));
        assertEquals("1     walked", labels.get(0).getText().toString());
        click(a, R.id.ll_collect);
        confirm();
        assertEquals(R.drawable.shape_doexam_part_option_flag_error, bg(labels.get(0)));
        // After hand-in, the wrong blank gets the error background, and the unanswered blank shows
        // its number, an unanswered note and the right option.
        assertEquals("2未做：begun", labels.get(1).getText().toString());
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_exam_hide).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths and font metrics
    public void labelsFitTheirAnswerAndLeaveTheNextLine() {
        // This passage breaks its lines with a br tag instead of an escaped newline.
        DoExamActivity a = start(0, 0, "[{examId:205,examType:9,examTitle:'A computer ____ data.<br/>It follows a ____ of instructions.',subList:["
                + "{examId:2051,examTitle:'(1)',optionList:[{optionName:'processes',optionIsRight:true},{optionName:'eats'}]},"
                + "{examId:2052,examTitle:'(2)',optionList:[{optionName:'sequence',optionIsRight:true}]}]}]");
        View v = part(a);
        List<TextView> labels = drawLabels(v);
        answer(child(a, DoExamPartFragment.class), 0);
        TextView label = labels.get(0), title = v.findViewById(R.id.tv_title);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) label.getLayoutParams();
        assertEquals("1     processes", label.getText().toString());
        // A width at least the measured text width keeps the label's text on one line.
        assertTrue(lp.width >= label.getPaint().measureText("1     processes")); // one line holds it
        android.text.Layout layout = title.getLayout();
        int line = layout.getLineForOffset(title.getText().toString().indexOf("____"));
        // The label must end at or above the top of the line after the first blank, given in
        // rl_root coordinates: title top, plus top padding, plus the layout line top.
        assertTrue(lp.topMargin + lp.height <= title.getTop() + title.getTotalPaddingTop() + layout.getLineTop(line + 1));
    }

    @Test
    public void textSizeReflowsThePassageAndLaysTheLabelsAgain() {
        DoExamActivity a = start(0, 0, Q);
        View v = part(a);
        drawLabels(v);
        click(a, R.id.title_iv_right);
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.seekBar);
        bar.setProgress(95);
        // setProgress does not fire onStopTrackingTouch, so it is called by hand to apply the
        // size.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        TextView title = v.findViewById(R.id.tv_title);
        // Progress 95 is expected to give 24 sp.
        assertEquals(24 * a.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01);
        List<TextView> labels = drawLabels(v);
        assertEquals(2, labels.size());
        ReplaceSpan[] spans = ((android.text.Spanned) title.getText()).getSpans(0, title.length(), ReplaceSpan.class);
        // After the reflow the labels are laid again, each 10 px below its span's new top.
        assertEquals((int) spans[1].mBGLocation.top + 10, ((RelativeLayout.LayoutParams) labels.get(1).getLayoutParams()).topMargin);
    }
}
