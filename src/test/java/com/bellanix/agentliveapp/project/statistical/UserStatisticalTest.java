/*
 * Tests the statistics screen against the local server and the local play-time store, and holds
 * helpers the other screen tests share: `texts` flattens visible text, `at` builds a time offset
 * from now, and `watch` inserts a play record. The tests cover server-filled cards and exam
 * records, empty records with pull-to-refresh and failure, and the local watch history that the
 * screen reads again on resume.
 */
package com.bellanix.agentliveapp.project.statistical;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellanix.agentliveapp.AgentLiveApplication;
import com.bellanix.agentliveapp.AppTestBase;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.http.KalleHttpRequest;
import com.bellanix.agentliveapp.http.OnResponseListener;
import com.bellanix.agentliveapp.project.model.request.RequestExamRecordBean;
import com.bellanix.agentliveapp.project.statistical.activity.UserStatisticalActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import cn.zhengren.entity.PlayTimeVedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class UserStatisticalTest extends AppTestBase {

    /** The texts of the shown TextViews under v, each followed by "|". */
    public static String texts(View v) {
        // A view that is not visible is skipped together with all its children, so hidden
        // placeholders add nothing to the result.
        if (v.getVisibility() != View.VISIBLE) return "";
        // TextView subclasses such as buttons are read as text, and their children are not
        // searched.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Noon, daysAgo days and monthsAgo months back. */
    public static Calendar at(int daysAgo, int monthsAgo) {
        // Days are subtracted before months and only the hour is set, so minutes and seconds keep
        // the current time; at(0, 1) is the same day number one month back.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.add(Calendar.MONTH, -monthsAgo);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c;
    }

    /** Stores a watch of a 10-minute section of course resource 7 (the stand-in's catalogue). */
    public static void watch(Calendar when, int section, String name, int chapter, String chapterName, long played) {
        ((AgentLiveApplication) RuntimeEnvironment.getApplication()).getDaoSession().getPlayTimeVedioDao().insert(
                new PlayTimeVedio(null, section, name, chapter, chapterName, 7, "四级精讲", 3, "四级全程班", "", "2018",
                        String.valueOf(when.getTimeInMillis()), String.valueOf(played), "600000"));
    }

    @Test
    public void statisticsFromServer() throws Exception {
        login(1, "张三");
        UserStatisticalActivity a = Robolectric.buildActivity(UserStatisticalActivity.class).setup().get();
        ViewGroup records = a.findViewById(R.id.ll_examrecord_container);
        // Exam records come from the server, so the screen is read only once the container holds a
        // row.
        waitUntil(() -> records.getChildCount() > 0);
        String shown = texts(a.findViewById(android.R.id.content));
        // The last login time is expected one day (86400000 ms) before now, formatted as
        // yyyy-MM-dd.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() - 86400000L);
        assertTrue(shown, shown.startsWith("学习曲线|张三|上次登录时间  " + yesterday));
        // logins 1, 2, 3, 6 and 10 days ago; study minutes 45 today, 315 in 7 days, 345 in 30
        assertTrue(shown, shown.contains("已连续登录3天，继续努力！|签到|登录天数|排行|5|累计登录(天)|学习时长|排行|0.8|今日|5.3|本周|5.8|本月|"
                + "做题数量|排行|2|今日|4|本周|5|本月|考试记录|第一章 词汇与语法|第一节 时态|4|最高分|2|考试次数|2|排名|去考试|"
                + "第二章 阅读|第一节 完形填空与阅读理解|2|最高分|1|考试次数|1|排名|去考试|学习记录|暂无学习记录|"));
        assertFalse(shown, shown.contains("第三章")); // no section of it was taken
        assertNotNull(((ImageView) a.findViewById(R.id.iv_head)).getDrawable()); // no head image stored: the placeholder
    }

    @Test
    public void emptyRecordsRefreshAndFailure() throws Exception {
        login(3, "王五");
        UserStatisticalActivity a = Robolectric.buildActivity(UserStatisticalActivity.class).setup().get();
        View empty = a.findViewById(R.id.rl_exam_empty);
        // Student 3 has no exam records, so the empty view takes the place of the record
        // container.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_examrecord_container).getVisibility());

        boolean[] sent = {false};
        // An exam record is sent for student 3 straight through the app's HTTP client, which gives
        // the next refresh one record to show; waiting for the reply makes sure the server holds
        // it first.
        KalleHttpRequest.request(new RequestExamRecordBean(3, 5, 6, 1, 11), new OnResponseListener() {
            @Override
            public void onSucess(String result) {
                sent[0] = true;
            }
        });
        waitUntil(() -> sent[0]);
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeToLoadLayout);
        pull(swipe);
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("第一章 词汇与语法|第一节 时态|5|最高分|1|考试次数|1|排名|去考试|", texts(a.findViewById(R.id.ll_examrecord_container)));

        // With the server stopped the refresh fails, yet the spinner must still stop and a toast
        // must report the failure.
        server.stop();
        pull(swipe);
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals("网络连接失败， 请刷新重试", toast());

        // a server that sends the student's block without the study block: the total days stay
        String days = texts(a.findViewById(R.id.tv_card_loginTime));
        // Port 0 picks a free port; the handler answers every path with the same body and its
        // exact byte length.
        HttpServer partial = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "{statusCode:200,data:{stuInfo:{lastLoginTime:'2026-12-01 08:00',loginNum:4}}}".getBytes("UTF-8");
        partial.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        partial.start();
        // Pointing the proxy port at this server makes the next refresh read the partial body.
        System.setProperty("http.proxyPort", String.valueOf(partial.getAddress().getPort()));
        pull(swipe);
        waitUntil(() -> !swipe.isRefreshing());
        partial.stop(0);
        // Only the streak follows loginNum 4; the card must still equal the value read before this
        // refresh.
        assertEquals("已连续登录4天，继续努力！|" + days, texts(a.findViewById(R.id.tv_keep_loginTime)) + texts(a.findViewById(R.id.tv_card_loginTime)));
    }

    /**
     * setRefreshing(true) only shows the spinner and does not call the listener, so the listener
     * kept in the private mListener field is called by reflection, as a user's pull would.
     */
    private static void pull(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    @Test
    public void watchHistory() {
        login(1, "张三");
        ActivityController<UserStatisticalActivity> c = Robolectric.buildActivity(UserStatisticalActivity.class).setup();
        UserStatisticalActivity a = c.get();
        // Before any watch is stored, the history shows its empty view and hides the "more"
        // button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_lookRecord_empty).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fl_lookRecord_more).getVisibility());

        watch(at(5, 0), 31, "第一节 翻译", 3, "第三章 翻译与写作", 1000);
        watch(at(0, 0), 11, "第一节 时态", 1, "第一章 词汇与语法", 30000);
        watch(at(2, 0), 12, "第二节 从句", 1, "第一章 词汇与语法", 600000);
        watch(at(0, 0), 21, "第一节 完形填空与阅读理解", 2, "第二章 阅读", 0);
        watch(at(1, 0), 31, "第一节 翻译", 3, "第三章 翻译与写作", 125000);
        watch(at(0, 0), 12, "第二节 从句", 1, "第一章 词汇与语法", 60000);
        // Pausing and resuming makes the screen read the local store again, which is how new
        // watches appear without rebuilding the activity.
        c.pause().resume(); // back from the replay screen
        assertEquals(View.GONE, a.findViewById(R.id.rl_lookRecord_empty).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_lookRecord_more).getVisibility());
        ViewGroup days = a.findViewById(R.id.ll_studyrecord_container);
        assertEquals(3, days.getChildCount()); // the three most recent days, newest first
        // Within a day, sections are grouped under their chapter, each showing played over total
        // as mm:ss: 125000 ms reads 02:05 and 600000 reads 10:00. The watch from five days ago
        // lies beyond the three days shown.
        assertEquals(day(0) + "第一章 词汇与语法|第一节 时态|00:30/10:00|第二节 从句|01:00/10:00|第二章 阅读|第一节 完形填空与阅读理解|00:00/10:00|",
                texts(days.getChildAt(0)));
        assertEquals(day(1) + "第三章 翻译与写作|第一节 翻译|02:05/10:00|", texts(days.getChildAt(1)));
        assertEquals(day(2) + "第一章 词汇与语法|第二节 从句|10:00/10:00|", texts(days.getChildAt(2)));
        ViewGroup sections = days.getChildAt(0).findViewById(R.id.ll_section);
        // Progress is the played share in percent: 30000 of 600000 ms gives 5 and 60000 gives 10.
        assertEquals(5, ((ProgressBar) sections.getChildAt(0).findViewById(R.id.progressBar)).getProgress());
        assertEquals(10, ((ProgressBar) sections.getChildAt(1).findViewById(R.id.progressBar)).getProgress());
    }

    /** "M.D|yyyy|" of daysAgo days back. */
    private static String day(int daysAgo) {
        // Built with `at` so the label matches the day stored by `watch`; the month is Calendar's
        // zero-based value plus 1.
        Calendar c = at(daysAgo, 0);
        return (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DATE) + "|" + c.get(Calendar.YEAR) + "|";
    }
}
