/*
 * Drives SamMapView's floor-plan feature through MapHost and a FloorplanListener that stores the
 * last active building and the last chosen floor. Each test turns floor plans on, centres the map
 * on a mall's coordinates at zoom 18 and polls with MapHost.await until the listener reports what
 * it expects. The tests switch floors by name or through the window's Spinner and check the tile
 * URL of the chosen floor. They also check that zooming out or turning floor plans off hides the
 * mall's menu, or keeps it from coming at all.
 */
package com.torrovan.sam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.torrovan.sam.engine.SamMapView;
import com.torrovan.sam.engine.models.Building;
import com.torrovan.sam.engine.models.Floor;
import com.torrovan.sam.views.FloorplanLayerWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Floor plans: near a mall of the floor-plan service its floors are listed and switched. */
@RunWith(RobolectricTestRunner.class)
public class FloorplanTest {

    /**
     * Volatile so that the test thread's polling sees values the listener sets from whichever
     * thread calls it; JUnit builds a new test instance for each method, so both fields start null
     * in every test.
     */
    private volatile Building active;
    private volatile Floor selected;
    private final FloorplanLayerWidget.FloorplanListener listener = new FloorplanLayerWidget.FloorplanListener() {
        public void onActive(Building building) {
            active = building;
        }

        public void onDisActive() {
            active = null;
        }

        public void onFloorSelected(Floor floor) {
            selected = floor;
        }
    };

    @Test
    public void aMallsFloorsAreListedAndSwitched() throws Exception {
        final MapHost host = MapHost.start();
        SamMapView map = host.map;
        map.setFloorplanListener(listener);
        map.enableFloorplan(true);
        map.setCenter(13.7466, 100.5393);
        map.setZoom(18);
        MapHost.await(() -> active != null && selected != null);
        assertNotNull("the mall is found", active);
        assertEquals("Central Mall", active.nameEN);
        // The mall found at these coordinates is expected to list three floors and to start on the
        // floor named "G".
        assertEquals(3, map.getBuildingMall().get(0).floorList.size());
        assertEquals("G", map.getCurrentFloor().floorName);

        // True means a floor named "2" exists; the listener reports the change later, hence the
        // wait on `selected`.
        assertTrue(map.setCurrentFloor("2"));
        MapHost.await(() -> "2".equals(selected.floorName));
        assertEquals("2", map.getCurrentFloor().floorName);
        // Asks the floor-plan widget's template for tile x=1, y=2 at zoom 18; the URL must carry
        // the chosen floor's layer name and end with those tile numbers.
        String floorTiles = map.getTileView().getFloorplanWidget().getFloorplanTemplate().getUrlToLoad(1, 2, 18);
        assertTrue(floorTiles, floorTiles.contains("layerName=central_f2&") && floorTiles.endsWith("x=1&y=2&z=18"));

        map.setZoom(16);
        MapHost.await(() -> active == null);
        assertEquals("zooming out hides the floor plans", null, active);
        map.enableFloorplan(false);
    }

    @Test
    public void floorPlansZoomedOutOfOrTurnedOffAtOnceStayAway() throws Exception {
        MapHost host = MapHost.start();
        SamMapView map = host.map;
        map.setFloorplanListener(listener);
        map.enableFloorplan(true);
        map.setCenter(13.7466, 100.5393);
        map.setZoom(18);
        // Zooming out right after zooming in checks that a mall lookup started at zoom 18 does not
        // reach the listener once the map has left that zoom.
        map.setZoom(16);
        idle(2000);
        assertNull("zoomed out of at once, the mall's menu does not come", active);

        map.setZoom(18);
        map.enableFloorplan(false);
        idle(2000);
        assertNull("turned off at once, the mall's menu does not come", active);
        host.finish();
    }

    @Test
    public void aFloorWithoutItsOptionalNamesIsListedAndChosen() throws Exception {
        MapHost host = MapHost.start();
        SamMapView map = host.map;
        map.setFloorplanListener(listener);
        map.enableFloorplan(true);
        map.setCenter(13.7300, 100.5300);
        map.setZoom(18);
        MapHost.await(() -> active != null && selected != null);
        assertEquals("Annex", active.nameEN);
        // An unknown floor name returns false and leaves the current floor as it was.
        assertFalse("no floor has that name", map.setCurrentFloor("9"));

        // Treats the first Spinner found in the window as the floor menu; selecting index 1 must
        // reach the listener as floorIndex 1.
        spinner(host.getWindow().getDecorView()).setSelection(1);
        MapHost.await(() -> selected.floorIndex == 1);
        assertEquals(Integer.valueOf(1), map.getCurrentFloor().floorIndex);
        map.enableFloorplan(false);
        host.finish();
    }

    /**
     * Waits by letting MapHost.await run the main looper until the time has passed, so work the
     * map posts keeps running; ms must stay under await's 15 s cap.
     */
    private static void idle(long ms) throws InterruptedException {
        final long until = System.currentTimeMillis() + ms;
        MapHost.await(() -> System.currentTimeMillis() > until);
    }

    /**
     * Depth-first search that returns the first Spinner under v, or null when there is none.
     */
    private static Spinner spinner(View v) {
        if (v instanceof Spinner) return (Spinner) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Spinner s = spinner(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }
}
