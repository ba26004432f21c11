/*
 * Follows a replay from the statistics screen's watch history into the player and back. The
 * history row's click checks the network first. Offline, it toasts and starts nothing; on mobile
 * data, it plays at once if the stored 3/4G setting allows it and otherwise asks in a dialog. The
 * started player activity is checked for its video, titles and catalogue. After 45 seconds of
 * play, pausing it stores a new record that a fresh statistics screen lists.
 */
package com.bellanix.agentliveapp.project.video;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellanix.agentliveapp.AppTestBase;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.project.statistical.activity.UserStatisticalActivity;
import com.bellanix.agentliveapp.project.video.activity.PlayOverBuyVideoActivity;
import com.bellanix.agentliveapp.stubs.player.PlayerView;
import com.bellanix.agentliveapp.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.bellanix.agentliveapp.project.statistical.UserStatisticalTest.at;
import static com.bellanix.agentliveapp.project.statistical.UserStatisticalTest.texts;
import static com.bellanix.agentliveapp.project.statistical.UserStatisticalTest.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1200dp") // room for the whole catalogue
public class ReplayTest extends AppTestBase {

    @Test
    public void replayFromHistory() throws Exception {
        login(1, "张三");
        watch(at(0, 0), 12, "第二节 从句", 1, "第一章 词汇与语法", 30000);
        UserStatisticalActivity a = Robolectric.buildActivity(UserStatisticalActivity.class).setup().get();
        View row = ((ViewGroup) a.findViewById(R.id.ll_section)).getChildAt(0);
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);

        // A null active network stands for having no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        row.performClick();
        assertEquals("检测到您未开启网络，请开启网络", toast());
        assertNull(shadowOf(a).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // With the stored 3/4G flag set, the dialog is skipped and only a reminder toast is shown.
        SPUtils.getInstance("SP_NAME_APP").put("SP_ALLOW_4G_PLAY", true);
        row.performClick();
        assertEquals("您已允许在3/4G网络下进行播放，如需关闭请在个人中心->设置中关闭。", toast());
        // The wait removes this intent from the shadow, so it cannot be taken for the one started
        // later.
        waitUntil(() -> shadowOf(a).getNextStartedActivity() != null);

        SPUtils.getInstance("SP_NAME_APP").put("SP_ALLOW_4G_PLAY", false);
        row.performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("你没有处于wifi状态，是否直接观看？", ask.getContentView().getText().toString());
        // Declining closes the dialog, and the row is clicked again so the dialog can be accepted.
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        row.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // peek waits for the intent without removing it, leaving it for getNextStartedActivity to
        // take below.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertNull(shadowOf(a).getNextStartedActivity()); // the cancelled dialog opened nothing

        ActivityController<PlayOverBuyVideoActivity> c = Robolectric.buildActivity(PlayOverBuyVideoActivity.class, play).setup();
        PlayOverBuyVideoActivity p = c.get();
        PlayerView player = p.findViewById(R.id.player_view);
        waitUntil(player::isPlaying);
        // The player's private vid and playAuth fields are read by reflection; the play auth only
        // has to be non-empty.
        assertEquals("v1201", ReflectionHelpers.getField(player, "vid"));
        assertFalse(ReflectionHelpers.<String>getField(player, "playAuth").isEmpty());
        assertEquals("四级全程班", ((TextView) p.findViewById(R.id.title_txt)).getText().toString());
        assertEquals("第二节 从句", ((TextView) p.findViewById(R.id.tv_section_name)).getText().toString());
        // the catalogue with the played section's category and chapter open
        assertEquals("基础阶段|第一章 词汇与语法|第一节 时态|第二节 从句|第二章 阅读|强化阶段|", texts(p.findViewById(R.id.rv_catalog)));

        // Advancing the main looper 45 seconds lets playback run, and pausing the player activity
        // is what stores the watch the new statistics screen reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        c.pause();
        UserStatisticalActivity back = Robolectric.buildActivity(UserStatisticalActivity.class).setup().get();
        // The earlier 00:30 record stays, and the replay adds a second 00:45 entry for the same
        // section.
        assertEquals("第一章 词汇与语法|第二节 从句|00:30/10:00|第二节 从句|00:45/10:00|",
                texts(back.findViewById(R.id.ll_chapter)));
    }
}
