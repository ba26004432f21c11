/*
 * Gives exam screen tests one way to fetch section 11 questions over the app's HTTP client, post
 * them as a sticky EventBus event, and open DoExamActivity through DoExamActivity.toThis from a
 * plain host activity. open fills controller, activity and host, which the view helpers and the
 * @After close then read, so open must run before any of them. close tears the screen down and
 * clears sticky events, so a later test does not receive this test's question list. The static
 * helpers read text, find views in the shown page or the latest dialog, click and idle, and read a
 * background's resource id.
 */
package com.bellanix.agentliveapp.project.exam;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bellanix.agentliveapp.AppTestBase;
import com.bellanix.agentliveapp.http.GsonWrapper;
import com.bellanix.agentliveapp.http.KalleHttpRequest;
import com.bellanix.agentliveapp.http.OnResponseListener;
import com.bellanix.agentliveapp.project.exam.activity.DoExamActivity;
import com.bellanix.agentliveapp.project.model.normal.ExamIntentConfigBean;
import com.bellanix.agentliveapp.project.model.request.BaseRequestBean;
import com.bellanix.agentliveapp.project.model.request.RequestExamBean;
import com.bellanix.agentliveapp.project.model.response.ResponseExamBean.SectionBean.ExamListBean;
import com.bellanix.agentliveapp.project.model.response.ResponseExamBean;
import com.bellanix.agentliveapp.utils.ExamConvertUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Opens DoExamActivity as the program does: the stand-in's questions posted sticky, then toThis. */
public abstract class ExamTestBase extends AppTestBase {
    /**
     * Set by open; stays null in a test that never calls it, and close checks for that before
     * tearing down.
     */
    protected ActivityController<DoExamActivity> controller;
    protected DoExamActivity activity;
    protected Activity host;

    /** Sends a request through the app's client and returns the stand-in's answer. */
    protected static String call(BaseRequestBean bean) throws Exception {
        // A one-slot array lets the anonymous listener hand the result back; the wait below polls
        // it until either callback has filled it.
        final String[] body = new String[1];
        KalleHttpRequest.request(bean, new OnResponseListener() {
            @Override
            public void onSucess(String result) {
                body[0] = result;
            }

            @Override
            public void onFailure(Exception exception) {
                // A failure is stored as the exception's text, so the wait still ends and the
                // caller gets the error in place of a body.
                body[0] = exception.toString();
            }
        });
        waitUntil(() -> body[0] != null);
        return body[0];
    }

    /** A question of section 11 (101 single, 102 multiple, 103 shared options, 104 shared stem) as the user sees it. */
    protected static ExamListBean question(int userId, int examId) throws Exception {
        // Requests section 11 for the given user and scans its list; returns null when no item has
        // that examId.
        for (ExamListBean q : GsonWrapper.instanceOf().parseJson(call(new RequestExamBean(userId, 11)), ResponseExamBean.class).section.examList)
            if (q.examId == examId) return q;
        return null;
    }

    /** Opens the given questions of section 11 (chapter 1) in chapter mode at a start page. */
    protected DoExamActivity open(int type, int position, Integer... keep) throws Exception {
        List<ExamListBean> list = GsonWrapper.instanceOf().parseJson(call(new RequestExamBean(1, 11)), ResponseExamBean.class).section.examList;
        // With keep given, e.g. keep = {101, 103}, only those two items remain, so the posted list
        // and the total in the config below both count 2; with no keep the whole section is used.
        if (keep.length > 0) list.removeIf(q -> !Arrays.asList(keep).contains(q.examId));
        // Posted sticky before the screen starts, since the activity reads its questions from the
        // bus when it is created.
        EventBus.getDefault().postSticky(ExamConvertUtil.convert(list));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // toThis is called on a host so the intent carries the same extras the program sends; the
        // started intent is then taken from the host's shadow.
        DoExamActivity.toThis(host, 0, type, new ExamIntentConfigBean(1, 11, list.size(), 0, false), position);
        controller = Robolectric.buildActivity(DoExamActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        return activity = controller.get();
    }

    @After
    public void close() {
        // Skips the lifecycle calls when the test already destroyed the activity itself.
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    protected String text(int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A view of the page the pager shows. */
    protected View page(int id) {
        // Only a fragment with a user-visible hint and a built view counts as the shown page;
        // returns null if none matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f.getUserVisibleHint() && f.getView() != null) return f.getView().findViewById(id);
        return null;
    }

    protected static View dialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the drawable resource id the background was created from, so tests can compare it
     * with an R.drawable value.
     */
    protected static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
