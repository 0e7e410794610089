package com.torrovan.taxiapp;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drawer tests start as a driver does: the stand-in server, LoginActivity as driver1, then TaxiActivity. */
abstract class DrawerTestBase {

    TaxiActivity taxi;

    @org.junit.Before
    public void pace() {
        Driver.pace();
    }

    @org.junit.After
    public void closeScreens() {
        Driver.closeAll();
    }

    /** driver1 logged in through LoginActivity and started (Driver, shared test support): the drawer's requests carry its id. */
    TaxiActivity loginAsDriver1() throws Exception {
        taxi = Driver.onDuty().get();
        idle();
        return taxi;
    }

    /** Runs the main looper 50 ms on (frames only come as the clock advances, see Driver). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** Opens drawer group {@code position} through the drawer list's own click handling. */
    void openDrawerItem(int position) {
        openDrawerItem(taxi, position);
    }

    /** The same on {@code screen}, the main screen or the job screen. */
    static void openDrawerItem(BaseActivity screen, int position) {
        screen.findViewById(R.id.menu_btn).performClick();
        ExpandableListView list = screen.findViewById(R.id.list_slidermenu);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(position)), 0);
        idle();
    }

    /** Opens child {@code child} of the About group (8), picked from the list of the closed drawer: the guides (0, 1) show only
     *  over a closed drawer, and the drawer's slide, which would close it, does not run here. */
    void openAboutChild(int child) {
        ExpandableListView list = taxi.findViewById(R.id.list_slidermenu);
        list.expandGroup(8);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(8, child)), 0);
        idle();
    }

    <T> T shown(Class<T> type) {
        Object f = taxi.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals(type, f.getClass());
        return type.cast(f);
    }

    /** Picks row {@code row} of the list in the latest selector dialog. */
    static void pick(int row) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.dialog_list);
        lv.performItemClick(lv.getChildCount() > row ? lv.getChildAt(row) : null, row, row);
        idle();
    }

    /** Picks the row named {@code name} in the latest address selector dialog. */
    static void pick(String name) {
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(((com.torrovan.taxiapp.service.model.Address) lv.getAdapter().getItem(i)).getName())) {
                lv.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Whether a showing dialog shows a text containing {@code s} (the status spinner may show over it). */
    static boolean dialogShows(String s) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && shows(d.getWindow().getDecorView(), s)) return true;
        }
        return false;
    }

    static boolean shows(View v, String s) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(s)) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), s)) return true;
            }
        }
        return false;
    }

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
