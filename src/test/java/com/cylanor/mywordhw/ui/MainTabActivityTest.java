/*
 * Checks the start state of MainTabActivity: the home title is shown and the records pager hidden,
 * and building the activity sets the static token flag and a non-empty token.
 */
package com.cylanor.mywordhw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cylanor.mywordhw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    @Test
    public void startsOnTheHomeTabWithTheOcrToken() {
        // The flag is cleared first, so only this setup can have set it.
        MainTabActivity.hasGotToken = false;
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();

        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals("首页", title.getText().toString());
        assertTrue(title.isShown());
        assertFalse(activity.findViewById(R.id.vp_jilu).isShown());
        assertTrue(MainTabActivity.hasGotToken);
        assertFalse(MainTabActivity.token.isEmpty());
    }
}
