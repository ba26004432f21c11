/*
 * Checks the statistics screen for a student whose data gives a login streak. It logs in as
 * student 2, builds the activity, waits for the server's figures, and then compares the title, the
 * name and every card value.
 */
package com.bellanix.agentliveapp.project.statistical;

import android.widget.TextView;

import com.bellanix.agentliveapp.AppTestBase;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.project.statistical.activity.UserStatisticalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class LauncherTest extends AppTestBase {

    @Test
    public void launcherShowsUserNameAndComputedStatistics() throws Exception {
        login(2, "李四");
        final UserStatisticalActivity activity = Robolectric.buildActivity(UserStatisticalActivity.class).setup().get();
        // Waiting until the streak text is filled makes sure the response has been applied before
        // any view is read.
        waitUntil(() -> text(activity, R.id.tv_keep_loginTime).length() > 0);
        assertEquals("学习曲线", text(activity, R.id.title_txt));
        assertEquals("李四", text(activity, R.id.tv_userName));
        // seed of student 2: logins 0..7 days ago, study 120 min today, 200 min 2 days ago, 60 min 8 days ago,
        // three questions reported today and one 3 days ago
        assertEquals("已连续登录8天，继续努力！", text(activity, R.id.tv_keep_loginTime));
        assertEquals("8", text(activity, R.id.tv_card_loginTime));
        // Hours are minutes over 60, rounded to one decimal: 120 gives 2, the week's 120 + 200 =
        // 320 gives 5.3, and all 380 minutes give 6.3, since the 60 minutes of eight days ago lie
        // outside the week.
        assertEquals("2", text(activity, R.id.tv_card_studytime_day));
        assertEquals("5.3", text(activity, R.id.tv_card_studytime_week));
        assertEquals("6.3", text(activity, R.id.tv_card_studytime_all));
        assertEquals("3", text(activity, R.id.tv_card_exam_day));
        assertEquals("4", text(activity, R.id.tv_card_exam_week));
        assertEquals("4", text(activity, R.id.tv_card_exam_all));
    }

    private static String text(UserStatisticalActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
