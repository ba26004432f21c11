package com.bellanix.agentliveapp;

import android.view.View;
import android.widget.TextView;

import com.bellanix.agentliveapp.project.statistical.activity.UserStatisticalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start example (not part of the test suite): the host's part only. It launches the launcher
 * screen as a new user would, with no login stored, and prints what the screen shows.
 */
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        // No login() call, so no user is stored. setup() runs create through resume, which starts
        // the screen's requests.
        final UserStatisticalActivity activity = Robolectric.buildActivity(UserStatisticalActivity.class).setup().get();
        // Either a toast or a filled login-days card ends the wait, whichever comes first.
        waitUntil(() -> toast() != null || !text(activity, R.id.tv_card_loginTime).isEmpty());
        System.out.println("标题: " + text(activity, R.id.title_txt));
        System.out.println("用户: " + text(activity, R.id.tv_userName));
        System.out.println(text(activity, R.id.tv_last_loginTime) + " " + text(activity, R.id.tv_keep_loginTime));
        System.out.println("登录天数 " + text(activity, R.id.tv_card_loginTime)
                + " | 学习时长 " + text(activity, R.id.tv_card_studytime_day) + "/" + text(activity, R.id.tv_card_studytime_week) + "/" + text(activity, R.id.tv_card_studytime_all)
                + " | 做题数 " + text(activity, R.id.tv_card_exam_day) + "/" + text(activity, R.id.tv_card_exam_week) + "/" + text(activity, R.id.tv_card_exam_all));
        System.out.println("考试记录为空: " + (activity.findViewById(R.id.rl_exam_empty).getVisibility() == View.VISIBLE));
        System.out.println("提示: " + toast());
    }

    private static String text(UserStatisticalActivity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
