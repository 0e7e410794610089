/*
 * Drives the optional controls of SamMapView through a MapHost: the zoom buttons, the compass with
 * rotation, the current-location button and the ruler scale layer. Clicks may take effect later,
 * so each expected change is waited for with MapHost.await before it is asserted. The second test
 * rewrites sam_config.json in the first host's files directory and finishes that host. It then
 * builds a new host that loads the edited file quickly and receives a zoomInDrawable attribute,
 * and checks the new centre and the button background.
 */
package com.torrovan.sam;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.torrovan.sam.engine.SamMapView;
import com.torrovan.sam.views.SamMapTileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The controls a SamMapView can show, with the stand-in's configuration allowing them. */
@RunWith(RobolectricTestRunner.class)
public class SamMapControlsTest {

    @Test
    public void zoomCompassLocationAndRulerControlsWork() throws Exception {
        final MapHost host = MapHost.start();
        final SamMapView map = host.map;
        SamMapTileView tiles = map.getTileView();
        // These defaults come from the loaded configuration; the second test replaces this same
        // latitude text in the cached file.
        assertEquals(16, map.getZoom());
        assertEquals(13.7563, map.getCenter().getLatitude(), 1e-6);

        map.enableZoomController(true);
        View zoomIn = host.findViewById(R.id.sam_zoom_in_button);
        assertEquals(View.VISIBLE, host.findViewById(R.id.sam_zoom_layout).getVisibility());
        zoomIn.performClick();
        MapHost.await(new MapHost.Condition() {
            public boolean holds() {
                return map.getZoom() == 17;
            }
        });
        assertEquals(17, map.getZoom());
        host.findViewById(R.id.sam_zoom_out_button).performClick();
        MapHost.await(new MapHost.Condition() {
            public boolean holds() {
                return map.getZoom() == 16;
            }
        });
        assertEquals(16, map.getZoom());
        // 19 is the configured maximum, so a later zoom-in click must leave the zoom at 19.
        map.setZoom(19);
        zoomIn.performClick();
        assertEquals("the configured maximum holds", 19, map.getZoom());

        map.enableCompass(true);
        map.setEnableRotaion(true);
        map.setRotationDegree(30);
        View compass = host.findViewById(R.id.sam_compass_button);
        assertEquals(View.VISIBLE, compass.getVisibility());
        // The compass button turns against the map: a map rotation of 30 degrees shows as a button
        // rotation of -30.
        MapHost.await(new MapHost.Condition() {
            public boolean holds() {
                return host.findViewById(R.id.sam_compass_button).getRotation() == -30f;
            }
        });
        assertEquals(-30f, compass.getRotation(), 0f);
        compass.performClick();
        assertEquals("the compass turns north up", 0f, map.getRotationDegree(), 0f);
        // With rotation disabled, setRotationDegree(45) has no effect, and the degree stays at the
        // 0 the compass click set.
        map.setEnableRotaion(false);
        map.setRotationDegree(45);
        assertEquals(0f, map.getRotationDegree(), 0f);

        map.enableCurrentLocation(true);
        assertEquals(View.VISIBLE, host.findViewById(R.id.sam_current_button).getVisibility());
        assertTrue(host.getMapLayers().getLocationLayer().isEnable());
        map.enableCurrentLocation(false);
        assertFalse(host.getMapLayers().getLocationLayer().isEnable());

        // The ruler scale is one extra layer of the tile view, so its presence shows in the layer
        // count; a second enable must not add a duplicate.
        int layers = tiles.getLayers().size();
        map.enableRulerScale(true);
        assertEquals(layers + 1, tiles.getLayers().size());
        map.enableRulerScale(true);
        assertEquals("enabling twice adds one ruler", layers + 1, tiles.getLayers().size());
        map.enableRulerScale(false);
        assertEquals(layers, tiles.getLayers().size());
    }

    @Test
    public void aLayoutsZoomInImageAndADefaultCentreWestAndSouthApply() throws Exception {
        MapHost first = MapHost.start();
        Path cache = new File(first.getFilesDir(), "sam_config.json").toPath();
        // Both default coordinates in the cached text are swapped for negative ones, a centre
        // south and west of zero. replace changes every occurrence of each string.
        String config = new String(Files.readAllBytes(cache), "UTF-8").replace("13.7563", "-22.9068").replace("100.5018", "-43.1729");
        Files.write(cache, config.getBytes("UTF-8"));
        // The first host is finished so that the second host is the only one reading the edited
        // file.
        first.finish();

        ActivityController<MapHost> started = Robolectric.buildActivity(MapHost.class);
        // Both settings are made on the unstarted activity, before setup() runs its creation, so
        // that creation can already see them.
        started.get().setIsLoadMapConfigurationFast(true);
        started.get().attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.zoomInDrawable, "#ffff00ff").build();
        final MapHost host = started.setup().visible().get();
        // configured is set once the configuration has been applied, so the centre is only read
        // after that point.
        MapHost.await(new MapHost.Condition() {
            public boolean holds() {
                return host.configured != null;
            }
        });
        assertEquals(-22.9068, host.map.getCenter().getLatitude(), 1e-6);
        assertEquals(-43.1729, host.map.getCenter().getLongitude(), 1e-6);
        // A colour string given for zoomInDrawable becomes a ColorDrawable background on the
        // zoom-in button, while the map itself keeps a null background.
        assertEquals(0xffff00ff, ((ColorDrawable) host.findViewById(R.id.sam_zoom_in_button).getBackground()).getColor());
        assertNull("the map keeps its own background", host.map.getBackground());
        host.finish();
    }
}
