/*
 * Checks how ErrorListAdapter builds the rows of an error list inside a Robolectric activity.
 * Message rows show their detail at once and have no button. Stack-trace rows hide their detail
 * until the row's errorMore button is clicked. Both tests fill a ListView from
 * ErrorHandler.ErrorListInfo entries and call layout before any row is looked up. The second test
 * scrolls far enough for rows to leave the screen and come back, then checks that each visible row
 * still matches the type and text of its position.
 */
package com.torrovan.sam;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovan.sam.system.ErrorHandler;
import com.torrovan.sam.system.ErrorListAdapter;
import com.torrovan.sam.widget.TintButton;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The error list: messages show their detail, stack traces open theirs with the row's button. */
@RunWith(RobolectricTestRunner.class)
public class ErrorListAdapterTest {

    @Test
    public void stackTracesOpenOnTheirButtonMessagesShowAtOnce() {
        // One entry of each kind, so position 0 is a message row and position 1 a stack-trace row.
        ArrayList<ErrorHandler.ErrorListInfo> errors = new ArrayList<ErrorHandler.ErrorListInfo>();
        errors.add(new ErrorHandler.ErrorListInfo(ErrorHandler.ErrorList.MESSAGE, "Tiles", "The tile server did not answer"));
        errors.add(new ErrorHandler.ErrorListInfo(ErrorHandler.ErrorList.STACK_TRACE, "Config", "java.lang.IllegalStateException: bad map key"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(new ErrorListAdapter(activity, list, errors));
        layout(list);

        View message = list.getChildAt(0), trace = list.getChildAt(1);
        assertEquals("Tiles", ((TextView) message.findViewById(R.id.errorHeader)).getText().toString());
        assertEquals(View.VISIBLE, message.findViewById(R.id.errorDetail).getVisibility());
        // A null here means the message row's layout has no button at all, not that a button is
        // hidden.
        assertNull(message.findViewById(R.id.errorMore));
        TextView detail = trace.findViewById(R.id.errorDetail);
        assertTrue(detail.getText().toString().startsWith("java.lang.IllegalStateException: bad map key"));
        assertEquals(View.GONE, detail.getVisibility());
        TintButton more = trace.findViewById(R.id.errorMore);
        more.performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        ((ErrorListAdapter) list.getAdapter()).notifyDataSetChanged();
        // The adapter was just told its data changed, so the rows bind again; the detail view held
        // in `detail` must keep the state the click gave it.
        layout(list);
        assertEquals("the opened detail stays open when the list binds again", View.VISIBLE, detail.getVisibility());
        more.performClick();
        assertEquals(View.GONE, detail.getVisibility());
    }

    @Test
    public void scrolledRowsKeepTheLayoutOfTheirTypeAndOpenTheirOwnDetail() {
        ArrayList<ErrorHandler.ErrorListInfo> errors = new ArrayList<ErrorHandler.ErrorListInfo>();
        // Every third entry is a stack trace (positions 0, 3, 6 and so on), and the rest are
        // messages, so both row types mix throughout the list.
        for (int i = 0; i < 40; i++) {
            errors.add(new ErrorHandler.ErrorListInfo(i % 3 == 0 ? ErrorHandler.ErrorList.STACK_TRACE : ErrorHandler.ErrorList.MESSAGE, "Error " + i, "detail " + i));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(new ErrorListAdapter(activity, list, errors));
        layout(list);
        // Six scrolls of 300 px move the list 1800 px, past the first screen, so rows leave the
        // screen and are handed out again for other positions.
        for (int i = 0; i < 6; i++) {
            list.scrollListBy(300);
        }
        layout(list);

        TextView opened = null;
        for (int c = 0; c < list.getChildCount(); c++) {
            View row = list.getChildAt(c);
            // Child index c maps to adapter position first-visible + c; for example, with position
            // 17 first on screen, child 1 is position 18, a stack trace.
            int position = list.getFirstVisiblePosition() + c;
            assertEquals("Error " + position, ((TextView) row.findViewById(R.id.errorHeader)).getText().toString());
            // A row reused for a position of the other type would fail here, showing the wrong
            // header or the wrong presence of the button.
            assertEquals("row " + position + " has a button only for a stack trace", position % 3 == 0, row.findViewById(R.id.errorMore) != null);
            // Only the first stack-trace row on screen is clicked, so `opened` names a single
            // detail view whose text must belong to that row's own position.
            if (position % 3 == 0 && opened == null) {
                row.findViewById(R.id.errorMore).performClick();
                opened = row.findViewById(R.id.errorDetail);
                assertEquals("detail " + position, opened.getText().toString());
            }
        }
        assertEquals("the tapped row's own detail opens", View.VISIBLE, opened.getVisibility());
        activity.finish();
    }

    /**
     * ListView creates its child rows only during layout; measuring exactly 480 by 800 and laying
     * out at that size gives getChildAt real rows to return.
     */
    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
