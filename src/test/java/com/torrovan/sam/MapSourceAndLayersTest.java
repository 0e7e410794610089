package com.torrovan.sam;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrovan.sam.engine.SamMapView;
import com.torrovan.sam.views.MapTileLayer;
import com.torrovan.sam.views.SamMapLayer;
import com.torrovan.sam.views.SamMapTileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map-source and map-type menus, and the traffic, expressway and custom layers of the configuration. */
@RunWith(RobolectricTestRunner.class)
public class MapSourceAndLayersTest {

    @Test
    public void sourceAndTypeMenusChangeTheBaseMap() throws Exception {
        MapHost host = MapHost.start();
        SamMapView map = host.map;
        assertEquals(Arrays.asList("Standard", "Satellite"), map.getBasemapList());
        assertEquals("base", host.getMapLayers().getMapTileLayer().getMap().getName());
        map.enableMenuSelectMap(true);

        host.findViewById(R.id.sam_maptype_button).performClick();
        clickRow(ShadowDialog.getLatestDialog(), map.getMapTypeList("Standard").indexOf("night"));
        assertEquals("night", map.getMapType());
        assertEquals("base-night", host.getMapLayers().getMapTileLayer().getMap().getName());
        assertEquals("the type's second layer lies over the base", Arrays.asList("labels"), tileSources(map, "labels"));

        host.findViewById(R.id.sam_mapsource_button).performClick();
        Dialog sources = ShadowDialog.getLatestDialog();
        clickRow(sources, map.getBasemapList().indexOf("Satellite"));
        assertEquals("Satellite", map.getBaseMap());
        assertEquals("satellite", map.getMapType());
        assertEquals("base-satellite", host.getMapLayers().getMapTileLayer().getMap().getName());
        assertTrue("the night labels went with the night type", tileSources(map, "labels").isEmpty());
        assertFalse(sources.isShowing());
    }

    @Test
    public void trafficExpresswayAndCustomLayersGoOnAndOff() throws Exception {
        MapHost host = MapHost.start();
        SamMapView map = host.map;
        String traffic = map.getTrafficList().get(0);
        map.enableTraffic(null, true);
        assertTrue("a null name adds nothing", tileSources(map, "traffic").isEmpty());
        map.enableTraffic(traffic, true);
        map.enableTraffic(traffic, true);
        assertTrue(map.isEnableTraffic(traffic));
        assertEquals("enabling twice stacks nothing", Arrays.asList("traffic"), tileSources(map, "traffic"));
        final File loaded = new File(host.getCacheDir(), "sam_tiles/traffic/16");
        SamMapTileView tiles = map.getTileView();
        tiles.draw(new Canvas(Bitmap.createBitmap(tiles.getWidth(), tiles.getHeight(), Bitmap.Config.ARGB_8888)));
        MapHost.await(() -> loaded.list() != null && loaded.list().length > 0);
        assertTrue("traffic tiles come from the stand-in", loaded.list().length > 0);
        map.enableTraffic(traffic, false);
        assertFalse(map.isEnableTraffic(traffic));
        assertTrue(tileSources(map, "traffic").isEmpty());

        map.enableExpressway(true);
        assertEquals(Arrays.asList("expressway"), tileSources(map, "expressway"));
        map.enableExpressway(false);
        assertTrue(tileSources(map, "expressway").isEmpty());

        assertEquals(Arrays.asList("Toll gates"), map.getCustomLayerList());
        assertFalse(map.isEnableCustomLayer("Toll gates"));
        map.enableCustomLayer("Toll gates", true);
        assertTrue(map.isEnableCustomLayer("Toll gates"));
        assertEquals(Arrays.asList("toll"), tileSources(map, "toll"));
        map.enableCustomLayer("Toll gates", false);
        assertFalse(map.isEnableCustomLayer("Toll gates"));
        assertTrue(tileSources(map, "toll").isEmpty());
    }

    private static void clickRow(Dialog dialog, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = find(dialog.getWindow().getDecorView());
        View row = list.getAdapter().getView(position, null, list);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = find(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** Names of the tile sources the map's layers show, those called name only. */
    static List<String> tileSources(SamMapView map, String name) {
        List<String> names = new ArrayList<String>();
        SamMapTileView tiles = map.getTileView();
        for (SamMapLayer l : tiles.getLayers()) {
            if (l instanceof MapTileLayer && ((MapTileLayer) l).getMap() != null && name.equals(((MapTileLayer) l).getMap().getName())) {
                names.add(name);
            }
        }
        return names;
    }
}
