package com.bellanix.agentliveapp.project.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellanix.agentliveapp.AppTestBase;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.http.GsonWrapper;
import com.bellanix.agentliveapp.project.exam.activity.DoExamActivity;
import com.bellanix.agentliveapp.project.model.normal.ExamIntentConfigBean;
import com.bellanix.agentliveapp.project.model.response.ResponseExamBean;
import com.bellanix.agentliveapp.utils.ExamConvertUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the exam screen tests. */
public abstract class ExamSteps extends AppTestBase {
    /** Posts the questions (JSON array of server items) as the screens that open the exam do. */
    public static void post(String examList) {
        // The list is wrapped in the server's response shape so the app's own parser maps the
        // field names. It is posted sticky so DoExamActivity still receives it when it subscribes
        // after being launched.
        ResponseExamBean bean = GsonWrapper.instanceOf().parseJson("{section:{examList:" + examList + "}}", ResponseExamBean.class);
        EventBus.getDefault().postSticky(ExamConvertUtil.convert(bean.section.examList));
    }

    /** A single-choice item whose option B is right. */
    public static String single(int id) {
        // Option index 1 is the right one, so choose(a, 1) answers this item correctly.
        return "{examId:" + id + ",examType:1,examTitle:'q" + id + "',optionList:[{optionName:'a'},{optionName:'b',optionIsRight:true}]}";
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Taps a view and idles: ButterKnife drops every tap until the looper has run after the last one. */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown question page. */
    public static View page(Activity a) {
        // Idle first so a page change posted by the last tap has happened before the current item
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager vp = (ViewPager) a.findViewById(R.id.vp_content);
        // Asks the pager's adapter for the fragment at the current item and returns that
        // fragment's view.
        return ((Fragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem())).getView();
    }

    /** Taps option index of the shown choice question. */
    public static void choose(Activity a, int index) {
        ((ViewGroup) page(a).findViewById(R.id.option_container)).getChildAt(index).performClick();
    }

    /** Confirms the latest material dialog. */
    public static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    public static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Opens the exam screen with the extras DoExamActivity.toThis puts. */
    public static ActivityController<DoExamActivity> exam(int fromWhere, int type, ExamIntentConfigBean config) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DoExamActivity.class).putExtra("INTENT_EXTRA_FROMWHERE", fromWhere)
                .putExtra("INTENT_EXTRA_TYPE", type).putExtra("INTENT_EXTRA_ENTITY", config);
        // setup() runs the screen up to resumed, so a countdown is already running when the
        // controller is returned.
        return Robolectric.buildActivity(DoExamActivity.class, i).setup();
    }

    /** Lets the main looper's clock run on. */
    public static void idle(int seconds) {
        // Moves the paused main-looper clock on and runs every task due in that span, so a
        // once-a-second countdown ticks `seconds` times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
