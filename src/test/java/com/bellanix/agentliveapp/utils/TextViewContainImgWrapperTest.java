package com.bellanix.agentliveapp.utils;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextViewContainImgWrapperTest {
    final Activity activity = Robolectric.setupActivity(Activity.class);
    final TextView tv = new TextView(activity);

    TextViewContainImgWrapper show(String html) {
        return TextViewContainImgWrapper.instanceOf().from(activity).parseStringIntoText(html).into(tv, 200, 100);
    }

    /** "start-end" of each span of the kind, in text order. */
    String ranges(Class<?> kind) {
        Spanned s = (Spanned) tv.getText();
        StringBuilder sb = new StringBuilder();
        for (Object o : s.getSpans(0, s.length(), kind)) sb.append(s.getSpanStart(o)).append('-').append(s.getSpanEnd(o)).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void subSupUnderlineNestedAndLineBreaks() {
        show("H<sub>2</sub>O<br/>x<sup>10</sup> <u>a<sub>n</sub>b<sup>2</sup></u>!");
        assertEquals("H2O\nx10 anb2!", tv.getText().toString());
        assertEquals("1-2 9-10", ranges(SubscriptSpan.class));
        assertEquals("5-7 11-12", ranges(SuperscriptSpan.class));
        assertEquals("8-12", ranges(UnderlineSpan.class));
    }

    @Test
    public void imagesBecomePlaceholdersInOrder() {
        TextViewContainImgWrapper w = show("<img src='http://i/1.png' />x<sup>2</sup><img src=\"http://i/2.png\"/>y");
        assertEquals("\u9C2fx2\u9C2fy", tv.getText().toString());
        assertEquals(Arrays.asList("http://i/1.png", "http://i/2.png"), tv.getTag());
        assertEquals(0, w.stringConfig.configs.get(0).start);
        assertEquals(3, w.stringConfig.configs.get(1).start);
        w = show(" https://i/p.jpg ");
        assertEquals("\u9C2f", tv.getText().toString());
        assertEquals("https://i/p.jpg", ((List<?>) tv.getTag()).get(0));
    }

    @Test
    public void imageAfterAnotherSelfClosedTag() {
        show("A<br />B<img src='http://i/1.png' />");
        assertEquals("A<br />B\u9C2f", tv.getText().toString());
    }

    @Test
    public void picturesAndDialogKeepToTheirOwnView() throws Exception {
        show("<img src='file:///nowhere/1.png' />a");
        show("b"); // the view gets other content before its picture fails
        TextView other = new TextView(activity);
        TextViewContainImgWrapper.instanceOf().from(activity).parseStringIntoText("<img src='file:///nowhere/2.png' />c").into(other, 200, 100);
        for (int i = 0; i < 500 && ((Spanned) other.getText()).getSpans(0, 1, ImageSpan.class).length == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("b", tv.getText().toString());
        TextViewContainImgWrapper.instanceOf().from(Robolectric.setupActivity(Activity.class)); // another screen uses the wrapper
        other.performClick();
        assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
