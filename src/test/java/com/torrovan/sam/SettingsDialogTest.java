/*
 * Opens the map's settings dialog with two synthetic two-finger taps and walks its pages by
 * finding rows through their visible text. On the settings page, each toggle must start unchecked
 * and is clicked on, and the map's getters confirm every switch. The language page picks Thai,
 * after which the dialog is rebuilt and fetched again. The map-source page picks Satellite, which
 * changes the base map and dismisses the dialog. Each click is followed by idling the main looper
 * so that posted UI work runs before the next lookup.
 */
package com.torrovan.sam;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torrovan.sam.engine.SamMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings dialog, opened by a two-finger double tap on the map: each topic switches what it names. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {

    @Test
    public void twoFingerDoubleTapOpensSettingsWhoseTopicsSwitchTheMap() throws Exception {
        MapHost host = MapHost.start();
        SamMapView map = host.map;
        // The second tap starts 150 ms after the first, and each tap lasts 50 ms from first down
        // to last up, so the pair arrives as a quick double tap.
        twoFingerTap(map.getTileView(), 1000);
        twoFingerTap(map.getTileView(), 1150);
        DialogFragment dialog = shownDialog(host);
        assertNotNull("the double tap opens the settings", dialog);

        click(row(dialog.getView(), host.getString(R.string.sam_option_settings)));
        // Each label is resolved by resource name through getIdentifier. The order here is the
        // order of clicking, and every toggle must be unchecked before its click.
        String[] toggles = {"sam_setting_offline_mode", "sam_setting_current_location", "sam_setting_zoom", "sam_setting_scale",
                "sam_setting_compass", "sam_setting_floorplan", "sam_setting_expressway", "sam_setting_select_source"};
        for (String t : toggles) {
            CompoundButton toggle = button(row(dialog.getView(), host.getString(host.getResources().getIdentifier(t, "string", host.getPackageName()))));
            assertFalse(t, toggle.isChecked());
            toggle.performClick();
        }
        assertTrue(map.isOfflineMode());
        assertTrue(map.isEnableCurrentLocation());
        assertTrue(map.isEnableZoom());
        assertTrue(map.isEnableRulerScale());
        assertTrue(map.isEnableCompass());
        assertTrue(map.isEnableFloorplan());
        assertTrue(map.isEnableExpressWay());
        assertTrue(map.isEnableMapSelectMenu());
        // A second click switches a toggle back off, and the map follows it.
        button(row(dialog.getView(), host.getString(R.string.sam_setting_offline_mode))).performClick();
        assertFalse(map.isOfflineMode());
        button(row(dialog.getView(), host.getString(R.string.sam_setting_floorplan))).performClick();
        assertFalse(map.isEnableFloorplan());

        // The spaces are part of the label, because row matches text with equals and does not
        // trim.
        click(row(dialog.getView(), " Back "));
        click(row(dialog.getView(), host.getString(R.string.sam_option_language)));
        Locale thai = new Locale("th");
        // The row is found by the Thai locale's display name in the JVM's default locale, the same
        // text the dialog is expected to show.
        button(row(dialog.getView(), thai.getDisplayName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(thai, map.getLanguage());
        // After the language change the dialog is shown again; it is fetched anew because the
        // earlier reference may no longer be the one that is shown.
        DialogFragment again = shownDialog(host);
        assertTrue(again.isAdded());
        assertNotNull("the dialog is rebuilt for the new language", row(again.getView(), thai.getDisplayName()));

        click(row(again.getView(), host.getString(R.string.sam_option_mapsource)));
        button(row(again.getView(), "Satellite")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Satellite", map.getBaseMap());
        assertEquals("base-satellite", host.getMapLayers().getMapTileLayer().getMap().getName());
        assertFalse("choosing a source closes the dialog", again.isAdded());
    }

    /**
     * Idles the main looper so that pending fragment transactions commit, then returns the first
     * fragment the support manager holds, or null when it holds none.
     */
    private static DialogFragment shownDialog(MapHost host) {
        shadowOf(Looper.getMainLooper()).idle();
        // the one dialog is shown again after a dismiss, and the support library then drops its tag
        return host.getSupportFragmentManager().getFragments().isEmpty() ? null
                : (DialogFragment) host.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Sends one complete two-pointer tap at time t. The first pointer goes down at (100,100); the
     * second goes down at (200,100) 10 ms later and up at 40 ms; the first goes up at 50 ms.
     */
    private static void twoFingerTap(View v, long t) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            pp[i].id = i;
            pc[i].x = 100 + 100 * i;
            pc[i].y = 100;
        }
        // This places pointer index 1 in the action's index bits, so POINTER_DOWN and POINTER_UP
        // refer to the second pointer.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // With a pointer count of 1, only the first entry of each array is used.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_POINTER_UP | second, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The clickable row (or button) holding a text; the last one found, as later pages come after earlier ones. */
    private static View row(View root, String text) {
        // Depth-first search of the tree. A TextView whose text matches counts as its own row when
        // it is clickable, and otherwise its grandparent does. A later match overwrites an earlier
        // one, so the last match in tree order wins, and the result is null when nothing matches.
        View found = null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found = root.hasOnClickListeners() ? root : (View) root.getParent().getParent();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View f = row(((ViewGroup) root).getChildAt(i), text);
                found = f != null ? f : found;
            }
        }
        return found;
    }

    private static CompoundButton button(View row) {
        ViewGroup r = (ViewGroup) row;
        // The switch is taken to be the row's last child; any other view there fails the cast.
        return (CompoundButton) r.getChildAt(r.getChildCount() - 1);
    }
}
