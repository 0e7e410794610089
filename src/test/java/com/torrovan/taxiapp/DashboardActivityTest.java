/*
 * Checks the launcher's first-run intro and the skip on later runs in one test, since the second
 * launch depends on the first one having finished. The test pages through the intro with the next
 * button and checks that only the last tap starts LoginActivity. It then launches the dashboard
 * again and expects no pager and an immediate LoginActivity start.
 */
package com.torrovan.taxiapp;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: intro pages on the first run, then LoginActivity; once it has been seen, LoginActivity at once. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @After
    public void closeScreens() {
        // Closes every screen the test left open, so the next test starts fresh.
        Driver.closeAll();
    }

    @Test
    public void firstRunShowsTheIntroPagesThenLogin() {
        DashboardActivity dashboard = Driver.open(DashboardActivity.class, null).get();
        ViewPager pager = dashboard.findViewById(R.id.pager);
        Button next = dashboard.findViewById(R.id.next_btn);
        int pages = pager.getAdapter().getCount();
        // Starting at page 0, pages - 1 taps reach the last page: with 3 pages, 2 taps leave
        // getCurrentItem at 2.
        for (int i = 1; i < pages; i++) {
            next.performClick();
        }
        assertEquals(pages - 1, pager.getCurrentItem());
        assertEquals(dashboard.getString(R.string.text_start), next.getText().toString());
        // On the last page the button reads text_start and nothing has started yet, so it is the
        // next tap that starts login.
        assertNull(shadowOf(dashboard.getApplication()).getNextStartedActivity());
        next.performClick();
        Intent login = shadowOf(dashboard.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login screen that was started is created and destroyed in full before the second
        // launch.
        Robolectric.buildActivity(LoginActivity.class, login).setup().pause().stop().destroy();
        DashboardActivity again = Driver.open(DashboardActivity.class, null).get();
        assertNull(again.findViewById(R.id.pager));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
