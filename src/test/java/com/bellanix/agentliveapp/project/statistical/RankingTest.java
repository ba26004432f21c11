/*
 * Checks the ranking screen opened from the statistics screen's three ranking buttons. `open` logs
 * in, clicks a button and builds the ranking activity from the intent it started. `page` and
 * `shown` then read a pager page by its fragment tag, waiting until its list has loaded. Study
 * time has day, week and all-time pages switched by tabs, while login days and question counts
 * have a single page with the tabs hidden. A closed proxy port and an emptied student map drive
 * the error and empty states.
 */
package com.bellanix.agentliveapp.project.statistical;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellanix.agentliveapp.AppTestBase;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.project.statistical.activity.StudyTimeRankingActivity;
import com.bellanix.agentliveapp.project.statistical.activity.UserStatisticalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.Map;

import static com.bellanix.agentliveapp.project.statistical.UserStatisticalTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1200dp") // room for the whole list
public class RankingTest extends AppTestBase {

    /** Opens a ranking from the statistics screen's button. */
    private StudyTimeRankingActivity open(int button) {
        login(1, "张三");
        UserStatisticalActivity a = Robolectric.buildActivity(UserStatisticalActivity.class).setup().get();
        a.findViewById(button).performClick();
        // The click only records the intent in the shadow activity, so the ranking activity is
        // built from it here.
        Intent next = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(StudyTimeRankingActivity.class, next).setup().get();
    }

    private static View page(StudyTimeRankingActivity r, int pos) {
        Fragment f = r.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + pos);
        // A page the pager has not created yet has no fragment, so null is returned instead of
        // throwing.
        return f == null ? null : f.getView();
    }

    /** The page's podium (second, first, third) and list, once the list shows. */
    private static String shown(StudyTimeRankingActivity r, int pos) throws Exception {
        // The page is looked up again on each check because it may not exist yet; the list counts
        // as loaded once it holds more than one child.
        waitUntil(() -> page(r, pos) != null && ((ViewGroup) page(r, pos).findViewById(R.id.swipe_target)).getChildCount() > 1);
        return texts(page(r, pos));
    }

    private static String title(StudyTimeRankingActivity r) {
        return ((TextView) r.findViewById(R.id.title_txt)).getText().toString();
    }

    @Test
    public void studyTimePerPeriod() throws Exception {
        StudyTimeRankingActivity r = open(R.id.tv_see_studytime_ranking);
        assertEquals("学习时长排行", title(r));
        // today: 李四 120 min, 张三 (a phone number as name) 45 min; no third place
        String day = "138****5678|0.8|小时|学习时长|李四|2|小时|学习时长|排名|用户|学习时长|1|李四|2|小时|2|138****5678|0.8|小时|";
        assertEquals(day, shown(r, 0));
        r.findViewById(R.id.tv_all_ranking).performClick();
        // The all-time tab moves the pager to index 2 and turns its own label white.
        assertEquals(2, ((ViewPager) r.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(Color.WHITE, ((TextView) r.findViewById(R.id.tv_all_ranking)).getCurrentTextColor());
        assertEquals("138****5678|5.8|小时|学习时长|李四|6.3|小时|学习时长|王五|0.7|小时|学习时长|排名|用户|学习时长|"
                + "1|李四|6.3|小时|2|138****5678|5.8|小时|3|王五|0.7|小时|", shown(r, 2));
        r.findViewById(R.id.tv_day_ranking).performClick(); // the day page's view is built again
        assertEquals(day, shown(r, 0));
        r.findViewById(R.id.tv_week_ranking).performClick();
        // 李四's 320 minutes and 138****5678's 315 both round to 5.3, and on this tie 李四 stays
        // first.
        assertEquals("138****5678|5.3|小时|学习时长|李四|5.3|小时|学习时长|排名|用户|学习时长|1|李四|5.3|小时|2|138****5678|5.3|小时|", shown(r, 1));
    }

    @Test
    public void loginDaysAndQuestionCounts() throws Exception {
        StudyTimeRankingActivity r = open(R.id.tv_see_loginTime_ranking);
        assertEquals("登陆天数排行", title(r));
        // Login days have a single period, so the tab strip is gone and the adapter holds one
        // page.
        assertEquals(View.GONE, r.findViewById(R.id.ll_indicator).getVisibility());
        assertEquals(1, ((ViewPager) r.findViewById(R.id.vp_content)).getAdapter().getCount());
        assertEquals("138****5678|5|天|登录天数|李四|8|天|登录天数|王五|2|天|登录天数|排名|用户|登录天数|1|李四|8|天|2|138****5678|5|天|3|王五|2|天|", shown(r, 0));

        r = open(R.id.tv_see_doexamNum_ranking);
        assertEquals("做题数量排行", title(r));
        assertEquals("138****5678|2|道题|做题数量|李四|3|道题|做题数量|排名|用户|做题数量|1|李四|3|道题|2|138****5678|2|道题|", shown(r, 0));
    }

    @Test
    public void netErrorRetryAndEmpty() throws Exception {
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so requests sent through that proxy port fail to connect.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        StudyTimeRankingActivity r = open(R.id.tv_see_loginTime_ranking);
        waitUntil(() -> page(r, 0) != null && page(r, 0).findViewById(R.id.rl_net_error).getVisibility() == View.VISIBLE);

        // The server's students map is emptied by reflection, so the retry gets a ranking with
        // nobody in it.
        ReflectionHelpers.<Map<?, ?>>getField(server, "students").clear(); // nobody to rank
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Tapping the error area retries the request, now through the working server, and the page
        // must switch from the error view to the no-data view.
        page(r, 0).findViewById(R.id.rl_net_error).performClick();
        waitUntil(() -> page(r, 0).findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据|", texts(page(r, 0).findViewById(R.id.rl_no_data)));
        assertEquals(View.GONE, page(r, 0).findViewById(R.id.rl_net_error).getVisibility());
    }
}
