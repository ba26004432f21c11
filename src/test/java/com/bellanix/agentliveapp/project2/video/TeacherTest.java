/*
 * Opens the teacher screen and checks its title, a list of two children whose second is the cover
 * image, and that the left title button finishes the activity.
 */
package com.bellanix.agentliveapp.project2.video;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bellanix.agentliveapp.AppTestBase;
import com.bellanix.agentliveapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeacherTest extends AppTestBase {

    @Test
    public void listAndBack() {
        login(1, "张三");
        TeacherActivity t = Robolectric.buildActivity(TeacherActivity.class).setup().get();
        assertEquals("名师", ((TextView) t.findViewById(R.id.title_txt)).getText().toString());
        RecyclerView list = t.findViewById(R.id.rv_content);
        assertEquals(2, list.getChildCount());
        assertEquals(R.id.iv_cover, list.getChildAt(1).getId());
        // The left title icon acts as back, so clicking it must finish the activity.
        t.findViewById(R.id.title_iv_left).performClick();
        assertTrue(t.isFinishing());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife re-enables clicks in a posted task
    }
}
