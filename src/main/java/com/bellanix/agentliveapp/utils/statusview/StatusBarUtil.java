package com.bellanix.agentliveapp.utils.statusview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Status bar colouring: a transparent system bar with a view of the bar's height behind it.
 */
public class StatusBarUtil {
    private static final String TAG_BAR_BG = "status_bar_bg";

    /** Paints the status bar area with a drawable (e.g. the title bar's shape); calling again repaints it. */
    public static void setStatusBarBgDrawable(Activity activity, int drawableRes) {
        Window window = activity.getWindow();
        // The translucent flag must be off and the bar-background flag on, or setStatusBarColor
        // has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Transparent, so the tagged view drawn under the bar shows through.
        window.setStatusBarColor(Color.TRANSPARENT);
        ViewGroup decor = (ViewGroup) window.getDecorView();
        // Found by tag, so repeated calls reuse one view instead of stacking new ones.
        View bar = decor.findViewWithTag(TAG_BAR_BG);
        if (bar == null) {
            bar = new View(activity);
            bar.setTag(TAG_BAR_BG);
            // Sized to the system status bar height. When that is 0 the view is not visible.
            decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity), Gravity.TOP));
        }
        bar.setBackgroundResource(drawableRes);
    }

    /** Lets the content run under the status bar, which is tinted black at alpha (0-255). */
    public static void setTranslucent(Activity activity, int alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets content draw under the bar. LAYOUT_STABLE keeps insets from
        // changing as system bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen is not found.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
