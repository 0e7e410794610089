package com.torrovan.sam;

import android.view.View;

import com.torrovan.sam.engine.SamMapView;
import com.torrovan.sam.views.SamMapTileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The controls a SamMapView can show, with the stand-in's configuration allowing them. */
@RunWith(RobolectricTestRunner.class)
public class SamMapControlsTest {

    @Test
    public void zoomCompassLocationAndRulerControlsWork() throws Exception {
        final MapHost host = MapHost.start();
        final SamMapView map = host.map;
        SamMapTileView tiles = map.getTileView();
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
        map.setZoom(19);
        zoomIn.performClick();
        assertEquals("the configured maximum holds", 19, map.getZoom());

        map.enableCompass(true);
        map.setEnableRotaion(true);
        map.setRotationDegree(30);
        View compass = host.findViewById(R.id.sam_compass_button);
        assertEquals(View.VISIBLE, compass.getVisibility());
        MapHost.await(new MapHost.Condition() {
            public boolean holds() {
                return host.findViewById(R.id.sam_compass_button).getRotation() == -30f;
            }
        });
        assertEquals(-30f, compass.getRotation(), 0f);
        compass.performClick();
        assertEquals("the compass turns north up", 0f, map.getRotationDegree(), 0f);
        map.setEnableRotaion(false);
        map.setRotationDegree(45);
        assertEquals(0f, map.getRotationDegree(), 0f);

        map.enableCurrentLocation(true);
        assertEquals(View.VISIBLE, host.findViewById(R.id.sam_current_button).getVisibility());
        assertTrue(host.getMapLayers().getLocationLayer().isEnable());
        map.enableCurrentLocation(false);
        assertFalse(host.getMapLayers().getLocationLayer().isEnable());

        int layers = tiles.getLayers().size();
        map.enableRulerScale(true);
        assertEquals(layers + 1, tiles.getLayers().size());
        map.enableRulerScale(true);
        assertEquals("enabling twice adds one ruler", layers + 1, tiles.getLayers().size());
        map.enableRulerScale(false);
        assertEquals(layers, tiles.getLayers().size());
    }
}
