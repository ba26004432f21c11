/*
 * Tests the free-text exam pages of DoExamActivity under Robolectric: title rendering, one input
 * per answer part, confirming in chapter and mock modes, the image answer grid, and the storage
 * and camera permission flow. start posts a JSON question list sticky, opens the screen through
 * toThis from a host and records the controller in OPEN; close, run after each test, idles the
 * looper, destroys every recorded screen and resets the theme to day. page, edit, tap and cell
 * find and drive the shown DoExamEditFragment, while pick and answer feed back results for the
 * picker and permission requests the screen starts. ReadingTest reuses these static helpers.
 */
package com.bellanix.agentliveapp.project.exam;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.SubscriptSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellanix.agentliveapp.AppTestBase;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.project.common.activity.ImageShowActivity;
import com.bellanix.agentliveapp.project.exam.activity.DoExamActivity;
import com.bellanix.agentliveapp.project.exam.fragment.DoExamEditFragment;
import com.bellanix.agentliveapp.project.model.normal.ExamIntentConfigBean;
import com.bellanix.agentliveapp.project.model.response.ResponseExamBean.SectionBean.ExamListBean;
import com.bellanix.agentliveapp.utils.ExamConvertUtil;
import com.bellanix.agentliveapp.utils.SPUtils;
import com.bellanix.agentliveapp.utils.ThemeManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

public class FreeTextTest extends AppTestBase {
    /**
     * Every controller that start builds, so close can destroy them all; static so the helpers and
     * ReadingTest share it.
     */
    static final List<ActivityController<?>> OPEN = new ArrayList<>();
    /**
     * Both permissions the image grid asks for; tests that skip the request flow grant them up
     * front.
     */
    static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Item 106 has a two-part answer split by ||, a subscript and an image in its title, and a
     * resolution text; items 303 and 304 follow it, giving three pages.
     */
    static final String Q = "[{examId:106,examType:5,examTitle:'H<sub>2</sub>O <img src=\"http://img.example/a.png\" />',"
            + "examAnswer:'has been||likes',examResolution:'现在完成时'},{examId:303,examType:13,examTitle:'改错',examAnswer:'has'},"
            + "{examId:304,examType:7,examTitle:'问答'}]";

    /** Posts the list as a sticky event and opens the exam screen as the program does. */
    static DoExamActivity start(int fromWhere, int type, String json) {
        // Parses the array straight into ExamListBean items, without the response wrapper that a
        // section request returns.
        List<ExamListBean> l = new Gson().fromJson(json, new TypeToken<List<ExamListBean>>() {}.getType());
        EventBus.getDefault().postSticky(ExamConvertUtil.convert(l));
        Activity host = Robolectric.setupActivity(Activity.class);
        // The screen is started from the host, and the intent taken from the host's shadow below
        // carries the extras exactly as the program builds them.
        DoExamActivity.toThis(host, fromWhere, type, new ExamIntentConfigBean(2, 12, l.size(), 30, false));
        // Recorded before setup, so close destroys this screen along with the others.
        ActivityController<DoExamActivity> c = Robolectric.buildActivity(DoExamActivity.class, shadowOf(host).getNextStartedActivity());
        OPEN.add(c);
        return c.setup().get();
    }

    @After
    public void end() {
        close();
    }

    /** Closes the screens a test opened (they would still take the next test's events). */
    static void close() {
        // Runs pending main looper tasks before the screens are torn down.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> c : OPEN) c.pause().stop().destroy();
        OPEN.clear();
        // The theme mode is global; a night switch made in one test would otherwise carry into the
        // next.
        ThemeManager.setThemeMode(ThemeManager.ThemeMode.DAY);
    }

    @Before
    public void user() {
        // Each test runs as logged-in user 3.
        login(3, "王五");
    }

    /** The shown page of a pager's fragments. */
    static <T extends Fragment> T page(FragmentManager fm, Class<T> c) {
        // The pager keeps neighbouring pages built, so the user-visible hint picks the shown one;
        // returns null if no fragment of type c is shown.
        for (Fragment f : fm.getFragments()) if (c.isInstance(f) && f.getUserVisibleHint()) return c.cast(f);
        return null;
    }

    static View edit(DoExamActivity a) {
        return page(a.getSupportFragmentManager(), DoExamEditFragment.class).getView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Clicks and runs what the click posted (ButterKnife takes the next click only after that). */
    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm() {
        // Taps the positive button of the latest MaterialDialog and idles so its handler runs.
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
    }

    /** A cell of the image grid, after the grid is laid out. */
    static View cell(View page, int i) {
        // The 100 ms idle lets the RecyclerView lay out its cells; findViewByPosition returns null
        // for a position that is not laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((RecyclerView) page.findViewById(R.id.it_picker_view)).getLayoutManager().findViewByPosition(i);
    }

    /**
     * A locked page hides the confirm button, shows the answer area, makes the first input
     * unfocusable and empties the image grid, with not even an add cell left.
     */
    static void assertLocked(View v) {
        assertEquals(View.GONE, v.findViewById(R.id.confirm_answer).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_config).getVisibility());
        assertFalse(((ViewGroup) v.findViewById(R.id.ll_content)).getChildAt(0).isFocusable());
        assertEquals(0, ((RecyclerView) v.findViewById(R.id.it_picker_view)).getAdapter().getItemCount());
    }

    @Test
    public void pageShowsTypePositionAndTitle() throws Exception {
        View v = edit(start(0, 0, Q));
        // Page one of three: the type label, the current position and the total are read from
        // three views and joined.
        assertEquals("题型：填空题 1/3", text(v, R.id.question_type) + " " + text(v, R.id.current_position) + text(v, R.id.total_num));
        TextView title = v.findViewById(R.id.title);
        Spanned t = (Spanned) title.getText();
        assertEquals("H2O \u9C2f", t.toString());
        // The sub tag becomes a SubscriptSpan starting at index 1, the 2 of H2O.
        assertEquals(1, t.getSpanStart(t.getSpans(0, t.length(), SubscriptSpan.class)[0]));
        // the stand-in has no such picture: the fallback picture takes the placeholder
        waitUntil(() -> ((Spanned) title.getText()).getSpans(4, 5, android.text.style.ImageSpan.class).length == 1);
        // Tapping the title opens the image preview dialog, which holds the title's one picture.
        title.performClick();
        ViewPager vp = ShadowDialog.getLatestDialog().findViewById(R.id.vp_img);
        assertEquals(1, vp.getAdapter().getCount());
    }

    @Test
    public void oneInputPerPartKeepsTypedText() {
        DoExamActivity a = start(0, 0, Q);
        View first = edit(a);
        ViewGroup c = first.findViewById(R.id.ll_content);
        assertEquals(3, c.getChildCount()); // two inputs, then the image grid
        ((TextView) c.getChildAt(1)).setText("likes");
        // Going two pages on and back again rebuilds page one, as assertNotSame checks, so the
        // typed text seen afterwards was restored into a new view.
        click(a, R.id.iv_next_question);
        assertEquals("题型：纠错题", text(edit(a), R.id.question_type));
        click(a, R.id.iv_next_question);
        // The last page has a single input plus the image grid.
        assertEquals(2, ((ViewGroup) edit(a).findViewById(R.id.ll_content)).getChildCount());
        click(a, R.id.iv_last_question);
        click(a, R.id.iv_last_question);
        assertNotSame(first, edit(a));
        assertEquals("likes", ((TextView) ((ViewGroup) edit(a).findViewById(R.id.ll_content)).getChildAt(1)).getText().toString());
    }

    @Test
    public void chapterConfirmLocksAndShowsAnswer() {
        DoExamActivity a = start(0, 0, Q);
        View v = edit(a);
        // In chapter mode the answer area stays hidden until confirm.
        assertEquals(View.GONE, v.findViewById(R.id.ll_config).getVisibility());
        tap(v.findViewById(R.id.confirm_answer));
        assertLocked(v);
        // The two answer parts split on || are shown one per line.
        assertEquals("has been\nlikes", text(v, R.id.right_answer));
        assertEquals("现在完成时", text(v, R.id.thinking_content));
        // Confirming stores the item id with a trailing comma under a key built from section 12,
        // the section passed in start's config.
        assertEquals("106,", SPUtils.getInstance("SP_NAME_USER").getString("12DONE"));
        click(a, R.id.iv_next_question);
        click(a, R.id.iv_next_question);
        click(a, R.id.iv_last_question);
        click(a, R.id.iv_last_question);
        // The page was rebuilt yet stays locked, so the lock comes from stored state rather than
        // from the old view.
        assertNotSame(v, edit(a));
        assertLocked(edit(a));
    }

    @Test
    public void mockConfirmGoesOnAndHandInLocks() {
        // fromWhere 1 and type 1 are the values the mock exam in MockExamTest is opened with.
        DoExamActivity a = start(1, 1, Q);
        View v = edit(a);
        tap(v.findViewById(R.id.confirm_answer));
        // In mock mode confirm moves on to the next page and keeps the answer hidden.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(View.GONE, v.findViewById(R.id.ll_config).getVisibility());
        // Handing in through ll_collect and its confirmation dialog locks every page, both the one
        // left behind and the one now shown.
        click(a, R.id.ll_collect);
        confirm();
        assertLocked(v);
        assertLocked(edit(a));
    }

    /** Answers the last picker intent with file:// Uris of small images written here. */
    static void pick(DoExamActivity a, String... names) throws Exception {
        // Takes the latest request the screen started for a result and checks it is a GET_CONTENT
        // picker.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
        ClipData clip = null;
        for (String n : names) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), n);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file is a real 4x4 PNG, so image loading can decode it.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            // The first item creates the ClipData and later ones are added to it, so several names
            // return as one multi-select result.
            if (clip == null) clip = new ClipData("", new String[]{"image/png"}, item);
            else clip.addItem(item);
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivers the result to the request's intent with RESULT_OK, as the picker would.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void imagesPickLimitRefuseDeleteAndPreview() throws Exception {
        // Permissions are granted first, so the add cell opens the picker at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        DoExamActivity a = start(0, 0, Q);
        View v = edit(a);
        RecyclerView grid = v.findViewById(R.id.it_picker_view);
        // Cell 0 is the add cell while the grid is empty.
        cell(v, 0).performClick();
        pick(a, "a.png", "b.png");
        waitUntil(() -> ((android.widget.ImageView) cell(v, 0).findViewById(R.id.picker_iv_pic)).getDrawable() != null); // the picture shows
        // After two images the add cell sits at position 2; picking a.png again is refused with a
        // toast.
        cell(v, 2).performClick();
        pick(a, "a.png");
        assertEquals("图片您已选中请勿重复选择。", toast());
        cell(v, 2).performClick();
        pick(a, "c.png", "d.png"); // one place left: only c is kept
        assertEquals(3, grid.getAdapter().getItemCount()); // no add cell at 3
        // Deleting the first image leaves b and c, so position 2 is again the add cell, which has
        // no picture view.
        cell(v, 0).findViewById(R.id.picker_tv_del).performClick();
        assertNull(cell(v, 2).findViewById(R.id.picker_iv_pic)); // two images, then the add cell again
        // Tapping the second image, c, should open the full view at index 1 of the two picked
        // images.
        cell(v, 1).findViewById(R.id.picker_iv_pic).performClick();
        Intent show = shadowOf(a).getNextStartedActivity();
        // The started intent is built into an ImageShowActivity to check what it shows.
        ImageShowActivity s = Robolectric.buildActivity(ImageShowActivity.class, show).setup().get();
        ViewPager vp = s.findViewById(R.id.vp_image);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem());
        waitUntil(() -> ((android.widget.ImageView) vp.getChildAt(0)).getDrawable() != null && ((android.widget.ImageView) vp.getChildAt(1)).getDrawable() != null);
        assertTrue(show.getStringArrayListExtra("INTENT_EXTRA_URLS").get(1).endsWith("c.png"));
    }

    /** Answers the last permission request as the platform's dialog does. */
    static void answer(Activity a, int grant) {
        // Reads the permissions and request code the screen last asked for.
        String[] perms = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant, grant});
        // Calls Activity's hidden dispatchActivityResult with the permission request's who-string,
        // so onRequestPermissionsResult runs as after the system dialog; the results array holds
        // one entry for each of the two permissions.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchActivityResult", from(String.class, "@android:requestPermissions:"),
                from(int.class, shadowOf(a).getLastRequestedPermission().requestCode), from(int.class, -1), from(Intent.class, data), from(String.class, ""));
    }

    @Test
    public void withoutPermissionsAsksThenPicks() throws Exception {
        DoExamActivity a = start(0, 0, Q);
        cell(edit(a), 0).performClick();
        // Without grants, tapping the add cell starts the platform permission request rather than
        // the picker.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // Granted before the answer, so the screen's own permission check passes when the result
        // arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        answer(a, PackageManager.PERMISSION_GRANTED);
        pick(a, "a.png");
        // One image plus the add cell gives two items.
        assertEquals(2, ((RecyclerView) edit(a).findViewById(R.id.it_picker_view)).getAdapter().getItemCount());
    }

    @Test
    public void denialExplainsThenPermanentDenialOffersSettings() {
        DoExamActivity a = start(0, 0, Q);
        cell(edit(a), 0).performClick();
        // Marks both permissions as needing a rationale before the denial is delivered.
        for (String p : PERMS) shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        answer(a, PackageManager.PERMISSION_DENIED);
        assertNull(ShadowDialog.getLatestDialog()); // denied once: nothing more
        // The next tap shows the rationale dialog, since the rationale flag is now set.
        cell(edit(a), 0).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)); // the rationale's "确定" asks again
        // With no rationale to show, the next denial is taken as permanent and the screen offers
        // its settings dialog.
        for (String p : PERMS) shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(p, false);
        answer(a, PackageManager.PERMISSION_DENIED);
        confirm(); // "去设置"
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own package.
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
    }
}
