package com.torrovan.sam;

import com.torrovan.sam.engine.SamMapView;
import com.torrovan.sam.engine.models.Building;
import com.torrovan.sam.engine.models.Floor;
import com.torrovan.sam.views.FloorplanLayerWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Floor plans: near a mall of the floor-plan service its floors are listed and switched. */
@RunWith(RobolectricTestRunner.class)
public class FloorplanTest {

    private volatile Building active;
    private volatile Floor selected;

    @Test
    public void aMallsFloorsAreListedAndSwitched() throws Exception {
        final MapHost host = MapHost.start();
        SamMapView map = host.map;
        map.setFloorplanListener(new FloorplanLayerWidget.FloorplanListener() {
            public void onActive(Building building) {
                active = building;
            }

            public void onDisActive() {
                active = null;
            }

            public void onFloorSelected(Floor floor) {
                selected = floor;
            }
        });
        map.enableFloorplan(true);
        map.setCenter(13.7466, 100.5393);
        map.setZoom(18);
        MapHost.await(() -> active != null && selected != null);
        assertNotNull("the mall is found", active);
        assertEquals("Central Mall", active.nameEN);
        assertEquals(3, map.getBuildingMall().get(0).floorList.size());
        assertEquals("G", map.getCurrentFloor().floorName);

        assertTrue(map.setCurrentFloor("2"));
        MapHost.await(() -> "2".equals(selected.floorName));
        assertEquals("2", map.getCurrentFloor().floorName);
        String floorTiles = map.getTileView().getFloorplanWidget().getFloorplanTemplate().getUrlToLoad(1, 2, 18);
        assertTrue(floorTiles, floorTiles.contains("layerName=central_f2&") && floorTiles.endsWith("x=1&y=2&z=18"));

        map.setZoom(16);
        MapHost.await(() -> active == null);
        assertEquals("zooming out hides the floor plans", null, active);
        map.enableFloorplan(false);
    }
}
