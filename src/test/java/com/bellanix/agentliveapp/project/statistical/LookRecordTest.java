/*
 * Checks the full watch-history screen reached from the statistics screen's "see more" button.
 * Watches are stored locally with `watch`, and the intent started by the button builds the history
 * activity. The test then reads its date strip, a RecyclerView of cells, and its ViewPager with
 * one fragment page per date. Clicking a cell and moving the pager must keep the current page and
 * the highlighted cell in step.
 */
package com.bellanix.agentliveapp.project.statistical;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellanix.agentliveapp.AppTestBase;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.project.statistical.activity.LookRecordStatisicalActivity;
import com.bellanix.agentliveapp.project.statistical.activity.UserStatisticalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;

import static com.bellanix.agentliveapp.project.statistical.UserStatisticalTest.at;
import static com.bellanix.agentliveapp.project.statistical.UserStatisticalTest.texts;
import static com.bellanix.agentliveapp.project.statistical.UserStatisticalTest.watch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LookRecordTest extends AppTestBase {

    @Test
    public void fullHistoryByDay() throws Exception {
        login(1, "张三");
        // Entries are inserted out of order and on dates that share a day number or a month and
        // day, so the strip must order them by full date and keep them apart.
        watch(at(3, 0), 31, "第一节 翻译", 3, "第三章 翻译与写作", 60000);
        watch(at(0, 1), 21, "第一节 完形填空与阅读理解", 2, "第二章 阅读", 1000); // same day number, last month
        watch(at(0, 0), 11, "第一节 时态", 1, "第一章 词汇与语法", 30000);
        watch(at(0, 12), 12, "第二节 从句", 1, "第一章 词汇与语法", 2000); // same date, last year
        watch(at(0, 0), 32, "第二节 写作", 3, "第三章 翻译与写作", 90000);
        UserStatisticalActivity a = Robolectric.buildActivity(UserStatisticalActivity.class).setup().get();
        a.findViewById(R.id.tv_see_more_lookRecord).performClick();
        LookRecordStatisicalActivity r = Robolectric.buildActivity(LookRecordStatisicalActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView cells = r.findViewById(R.id.rv_indicator);
        ViewPager pager = r.findViewById(R.id.vp_content);

        // one cell and one page per date, newest first; only today's date reads "今天"
        assertEquals("今天|" + label(at(3, 0)) + label(at(0, 1)) + label(at(0, 12)), texts(cells));
        assertEquals(4, pager.getAdapter().getCount());
        // Page 0 groups today's two sections under their chapters, each showing played over total
        // as mm:ss: 30000 of 600000 ms reads 00:30/10:00 and 90000 reads 01:30/10:00.
        assertEquals("第一章 词汇与语法|第一节 时态|00:30/10:00|第三章 翻译与写作|第二节 写作|01:30/10:00|", page(r, 0));

        cells.getChildAt(2).performClick();
        // Clicking cell 2 starts a smooth scroll driven by posted frames, and a second of idle
        // time lets them run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll(); // the frames that end the scroll: the pager then drops page 0's view
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("第二章 阅读|第一节 完形填空与阅读理解|00:01/10:00|", page(r, 2));
        assertEquals(Color.parseColor("#3296FA"), ((TextView) cells.getChildAt(2)).getCurrentTextColor());
        // Moving the pager directly must also move the highlight: the new cell takes #3296FA and
        // the previous one returns to #666666.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#3296FA"), ((TextView) cells.getChildAt(3)).getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), ((TextView) cells.getChildAt(2)).getCurrentTextColor());
        assertEquals("第一章 词汇与语法|第二节 从句|00:02/10:00|", page(r, 3));
        pager.setCurrentItem(0); // the page's view is built again
        shadowOf(Looper.getMainLooper()).idle();
        // Progress is played over total in percent: 30000 of 600000 ms gives 5 and 90000 gives 15.
        assertEquals("5|15|", bars(view(r, 0)));
    }

    /**
     * Joins the progress of every ProgressBar under v in depth-first order, each followed by "|";
     * other leaf views add nothing.
     */
    private static String bars(View v) {
        if (v instanceof ProgressBar) return ((ProgressBar) v).getProgress() + "|";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += bars(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /**
     * Formats a date the way the strip shows it, with no year; Calendar counts months from zero,
     * hence the + 1.
     */
    private static String label(Calendar c) {
        return (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DATE) + "|";
    }

    /**
     * FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>", so a
     * page is looked up by that tag.
     */
    private static View view(LookRecordStatisicalActivity r, int pos) {
        return r.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + pos).getView();
    }

    private static String page(LookRecordStatisicalActivity r, int pos) {
        return texts(view(r, pos));
    }
}
