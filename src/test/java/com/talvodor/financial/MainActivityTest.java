/*
 * Checks that a fresh MainActivity shows the home tab with the guest title and the right-hand
 * button, then that tapping the report tab moves TabManager to index 1 and hides the home list.
 */
package com.talvodor.financial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {
    @Test
    public void startsOnTheHomeTabAndSwitchesTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.status_bar_title);
        // The title comes from a server answer on another thread, so the test polls for it instead
        // of reading it at once.
        assertTrue(waitFor(() -> "演示数据有限公司".equals(title.getText().toString())));
        assertEquals("注册/登录", ((TextView) activity.findViewById(R.id.status_bar_right_text)).getText().toString());
        assertTrue(activity.findViewById(R.id.home_layout).isShown());

        activity.findViewById(R.id.main_tab_report).performClick();
        assertEquals(1, TabManager.getInstance().getCurrentTab());
        assertFalse(activity.findViewById(R.id.home_layout).isShown());
    }
}
