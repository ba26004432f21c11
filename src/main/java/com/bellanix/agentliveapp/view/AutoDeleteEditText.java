/*
 * Keeps the right compound drawable in step with focus and text, and turns an ACTION_UP inside
 * that drawable's strip into clearing the field. Every text change and focus change recomputes the
 * drawable. The touch handler acts only while the clear drawable is the one showing, so a hidden
 * button cannot be tapped.
 */
package com.bellanix.agentliveapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Input field with a clear button on its right. The button shows only while the field is focused
 * and holds text; tapping it empties the field.
 */
public class AutoDeleteEditText extends AppCompatEditText {
    /**
     * One instance is reused on every update, and its bounds are set once, because
     * setCompoundDrawables draws drawables with the bounds they already have.
     */
    private final Drawable clearDrawable;

    public AutoDeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square as wide as the text size in pixels, e.g. 42 px text gives a 42x42
        // icon.
        int size = (int) getTextSize();
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        // This first call means a field created with text but without focus starts with no button.
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = isFocused() && length() > 0 ? clearDrawable : null;
        // The left, top and bottom drawables the caller set are kept; only the right slot is
        // replaced.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearDrawable) {
            int right = getWidth() - getPaddingRight();
            // The tap zone runs leftward from the right padding edge by the icon width. With width
            // 500, right padding 20 and a 42 px icon, an x from 438 to 480 clears the text.
            if (event.getX() >= right - clearDrawable.getBounds().width() && event.getX() <= right) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
