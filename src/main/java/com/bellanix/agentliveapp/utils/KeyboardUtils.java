package com.bellanix.agentliveapp.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    /** Raises the soft keyboard for the view that has the focus (e.g. in a dialog just shown). */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput hides the keyboard if it is already up. With SHOW_FORCED it stays up
        // until hidden explicitly.
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /** Hides the soft keyboard of the activity's window. */
    public static void hideKeyboard(Context context) {
        // Contexts that are not an activity have no window here, so nothing happens.
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Hiding needs a window token. The decor view supplies it when nothing has focus.
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        if (imm != null) imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }
}
