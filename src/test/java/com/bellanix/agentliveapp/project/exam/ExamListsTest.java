/*
 * Robolectric tests of the exam screen's bottom collect button and its operation sheet, checked
 * against the test server's stored question state through question(). The lists are opened with
 * given question ids, and removing an item through remove() shrinks the pager until the screen
 * finishes. Error reports go through SubmitExamErrorActivity, whose posted fields are read back
 * from the server. A trial account is refused each action with a toast.
 */
package com.bellanix.agentliveapp.project.exam;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.project.exam.activity.SubmitExamErrorActivity;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusExamDelBean;
import com.bellanix.agentliveapp.project.model.request.RequestCollectSwitchBean;
import com.bellanix.agentliveapp.project.model.request.RequestDealErrorBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites, wrong list, notes and error reports on section 11 (user 1: favourite 101, wrong 102, note on 101). */
public class ExamListsTest extends ExamTestBase {
    /**
     * Set by onDel when an EventBusExamDelBean is posted; events arrive only while this test
     * object is registered.
     */
    private boolean emptied;

    @Subscribe
    public void onDel(EventBusExamDelBean bean) {
        emptied = true;
    }

    private String position() {
        return text(page(R.id.current_position)) + text(page(R.id.total_num));
    }

    /** The bottom button's "移除", confirmed. */
    private void remove() throws Exception {
        // Waits until the total count changes or, when the last item was removed, the screen
        // finishes.
        String before = text(page(R.id.total_num));
        click(activity.findViewById(R.id.ll_collect));
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        waitUntil(() -> activity.isFinishing() || !text(page(R.id.total_num)).equals(before));
    }

    /** An entry of the page's operation sheet. */
    private void sheet(int id) {
        // Opens the page's operation sheet, then clicks the entry with the given id in the dialog.
        click(page(R.id.operation_content));
        click(dialog(id));
    }

    @Test
    public void favouriteToggle() throws Exception {
        login(1, "张三");
        open(0, 1);
        click(activity.findViewById(R.id.ll_collect));
        waitUntil(() -> text(R.id.tv_collect).equals("已收藏"));
        // Each toggle is checked on the server copy of the question.
        assertTrue(question(1, 102).examIsColl);
        click(activity.findViewById(R.id.ll_collect));
        waitUntil(() -> text(R.id.tv_collect).equals("收藏"));
        assertFalse(question(1, 102).examIsColl);
        // a group flips as a whole
        activity.goNext();
        activity.goNext();
        click(activity.findViewById(R.id.ll_collect));
        waitUntil(() -> text(R.id.tv_collect).equals("已收藏"));
        assertTrue(question(1, 103).examIsColl);
        // Going back to the collected page shows it still collected, while the page two steps on
        // is not.
        activity.goLast();
        assertEquals("已收藏", text(R.id.tv_collect));
        activity.goNext();
        activity.goNext();
        assertEquals("收藏", text(R.id.tv_collect));
        close();
        open(11, 1);
        click(activity.findViewById(R.id.ll_collect));
        waitUntil(() -> text(R.id.tv_collect).equals("已收藏"));
        click(activity.findViewById(R.id.ll_collect));
        waitUntil(() -> text(R.id.tv_collect).equals("收藏"));
        // Collecting and uncollecting from this mode leaves 102 uncollected.
        assertFalse(question(1, 102).examIsColl);
    }

    @Test
    public void favouritesListRemovesQuestionOrGroup() throws Exception {
        login(1, "张三");
        // Collects 103 and 104 on the server before the list opens, so the list holds three items.
        call(new RequestCollectSwitchBean(1, 103));
        call(new RequestCollectSwitchBean(1, 104));
        EventBus.getDefault().register(this);
        open(3, 2, 101, 103, 104);
        assertEquals("移除", text(R.id.tv_collect));
        remove();
        assertFalse(question(1, 103).examIsColl);
        assertEquals("2/3", position());
        assertTrue(text(page(R.id.title)).contains("was reading 是什么"));
        remove();
        assertEquals("1/1", position());
        remove();
        // Removing the last item finishes the screen and posts the delete event.
        assertTrue(activity.isFinishing() && emptied);
        assertFalse(question(1, 101).examIsColl || question(1, 104).examIsColl);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void markWrongAndWrongList() throws Exception {
        login(1, "张三");
        open(0, 0);
        sheet(R.id.tv_add_error);
        waitUntil(() -> "已加入错题本".equals(toast()));
        assertTrue(question(1, 101).examIsCorr);
        sheet(R.id.tv_add_error);
        // A second add is refused with a toast because the question is already in the wrong list.
        assertEquals("该题目已在您的错题列表中", toast());
        close();
        // Marks 104 wrong on the server so the wrong list holds 102 and 104.
        call(new RequestDealErrorBean(1, 104));
        open(4, 0, 102, 104);
        click(page(R.id.operation_content));
        // The wrong list hides the add-to-wrong-list entry.
        assertEquals(View.GONE, dialog(R.id.tv_add_error).getVisibility());
        remove();
        assertFalse(question(1, 102).examIsCorr);
        assertEquals("1/2", position());
        assertTrue(text(page(R.id.title)).contains("was reading 是什么"));
    }

    @Test
    public void notes() throws Exception {
        login(1, "张三");
        open(0, 3);
        sheet(R.id.tv_add_note);
        click(dialog(R.id.btn_submit));
        // An empty note is refused before anything is sent.
        assertEquals("您的笔记为空，请填写您的笔记。", toast());
        ((EditText) dialog(R.id.et_content)).setText("过去进行时口诀");
        click(dialog(R.id.btn_submit));
        waitUntil(() -> text(page(R.id.mynote_content)).equals("过去进行时口诀"));
        assertEquals("过去进行时口诀", question(1, 103).examNote);
        // The saved note still shows after paging away and back.
        activity.goLast();
        assertEquals("过去进行时口诀", text(page(R.id.mynote_content)));
        close();
        open(5, 0, 101);
        remove();
        assertTrue(activity.isFinishing());
        // Removing from the note list clears the note on the server.
        assertNull(question(1, 101).examNote);
    }

    @Test
    public void errorReport() throws Exception {
        login(1, "张三");
        open(0, 3);
        sheet(R.id.tv_correct_error);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The report screen receives the question id through this extra.
        assertEquals(103, intent.getIntExtra("INTENT_EXTRA_ID", 0));
        SubmitExamErrorActivity screen = Robolectric.buildActivity(SubmitExamErrorActivity.class, intent).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rv_content);
        // Six categories appear in a two-column grid.
        waitUntil(() -> rv.getChildCount() == 6);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        click(screen.findViewById(R.id.submit));
        assertEquals("请选择纠错类型", toast());
        click(rv.getChildAt(1));
        RecyclerView.ViewHolder cell = rv.getChildViewHolder(rv.getChildAt(1));
        rv.getAdapter().bindViewHolder(cell, 0); // the cell scrolled off and reused for the first category
        // The check state follows the selected position, not the reused cell, so rebinding to
        // position 0 unchecks it.
        assertFalse(((CheckBox) cell.itemView.findViewById(R.id.checkbox)).isChecked());
        rv.getAdapter().bindViewHolder(cell, 1);
        assertTrue(((CheckBox) cell.itemView.findViewById(R.id.checkbox)).isChecked());
        ((EditText) screen.findViewById(R.id.content)).setText("  ");
        click(screen.findViewById(R.id.submit));
        assertEquals("请填写纠错详情", toast());
        ((EditText) screen.findViewById(R.id.content)).setText("第二小题答案应为 C");
        click(screen.findViewById(R.id.submit));
        waitUntil(screen::isFinishing);
        Map<String, Object> report = server.reports().get(0);
        // The second cell carries category id 2.
        assertEquals("1 103 2 第二小题答案应为 C", report.get("userId") + " " + report.get("examId") + " " + report.get("categoryIds") + " " + report.get("content"));
        // with no categories the screen closes
        Field seed = server.getClass().getDeclaredField("seed");
        seed.setAccessible(true);
        Field categories = seed.getType().getDeclaredField("errorCategories");
        categories.setAccessible(true);
        ((List<?>) categories.get(seed.get(server))).clear();
        SubmitExamErrorActivity empty = Robolectric.buildActivity(SubmitExamErrorActivity.class, intent).setup().get();
        waitUntil(empty::isFinishing);
    }

    @Test
    public void trialAccountIsRefused() throws Exception {
        login(0, "试听");
        open(0, 0);
        click(activity.findViewById(R.id.ll_collect));
        assertEquals("试听账户无法操作收藏", toast());
        sheet(R.id.tv_add_error);
        assertEquals("试听账户无法加入错题", toast());
        sheet(R.id.tv_add_note);
        ((EditText) dialog(R.id.et_content)).setText("笔记");
        click(dialog(R.id.btn_submit));
        assertEquals("试听账户无法操作笔记", toast());
        // Gives pending work time to run; the toast must still be the note refusal, so no later
        // toast replaced it.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals("试听账户无法操作笔记", toast());
        // The collect label is unchanged because the refused toggle never reached the server.
        assertEquals("已收藏", text(R.id.tv_collect));
    }
}
