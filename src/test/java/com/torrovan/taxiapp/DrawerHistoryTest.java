/*
 * Opens the job history from the drawer as driver1 and waits for its two entries. It then keeps
 * the main looper running for a while to show that later loading neither adds nor repeats entries.
 * Finally it lays out the list so that row 1 has a view holder, taps it, and checks that the
 * detail dialog shows a total of 95 and a discount of 10.
 */
package com.torrovan.taxiapp;

import android.support.v7.widget.RecyclerView;

import com.torrovan.taxiapp.fragment.HistoryDetailFragment;
import com.torrovan.taxiapp.fragment.navdrawer.HistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Drawer item 2 (job history), driven as driver1 against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DrawerHistoryTest extends DrawerTestBase {

    @Test
    public void historyLoadsMoreWithoutRepeatingAndOpensTheFare() throws Exception {
        loginAsDriver1();
        openDrawerItem(2);
        final RecyclerView list = shown(HistoryFragment.class).getView().findViewById(R.id.card_recycler_view);
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // Ten rounds of idling with short sleeps give any background page load time to land; the
        // count must still be 2 afterwards.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // Without a measure and layout pass the list binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.contentLayout).performClick();
        idle();
        final HistoryDetailFragment detail = (HistoryDetailFragment) taxi.getSupportFragmentManager().findFragmentByTag("Detail Fragment");
        // The detail fills in its fare after the dialog opens, so the total is polled.
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                return "95".equals(text(detail.getDialog().getWindow().getDecorView(), R.id.tv_job_total_price));
            }
        });
        assertEquals("10", text(detail.getDialog().getWindow().getDecorView(), R.id.tv_job_discount));
    }
}
