/*
 * Checks that ImmFocus.save hides the soft keyboard for a focused text field, and that restore
 * shows it again and refocuses the field only once.
 */
package com.bellanix.agentliveapp.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bellanix.agentliveapp.project.exam.config.ImmFocus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImmFocusTest {

    @Test
    public void saveHidesForTextFieldAndRestoreShowsOnce() {
        Activity a = Robolectric.setupActivity(Activity.class);
        EditText edit = new EditText(a);
        a.setContentView(edit);
        // The shadow InputMethodManager records whether the soft keyboard is shown, and every
        // assertion reads that state.
        ShadowInputMethodManager imm = shadowOf(a.getSystemService(InputMethodManager.class));
        ImmFocus focus = new ImmFocus();
        ImmFocus.show(true, edit);
        focus.save(edit);
        assertFalse(imm.isSoftInputVisible());
        focus.restore();
        assertTrue(imm.isSoftInputVisible());
        assertTrue(edit.isFocused());
        // The keyboard is hidden by hand, and calling restore again must not bring it back.
        ImmFocus.show(false, edit);
        focus.restore(); // already restored once
        assertFalse(imm.isSoftInputVisible());
        focus.save(new View(a)); // not a text field: not kept
        focus.restore();
        assertFalse(imm.isSoftInputVisible());
    }
}
