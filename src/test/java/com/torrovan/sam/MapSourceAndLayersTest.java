/*
 * Tests SamMapView's choice of base map and its overlay layers through MapHost. The first test
 * clicks the map-type and map-source buttons, picks rows from the dialogs they open, and checks
 * the type and source the map reports, the name of the base tile layer and the colour of its
 * tiles. The second test turns the traffic, expressway and custom layers on and off and counts the
 * matching tile layers each time. The helpers find tile layers by source name in the map's tile
 * view, and read a pixel of a loaded tile by intercepting the canvas's bitmap drawing.
 */
package com.torrovan.sam;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrovan.sam.engine.SamMapView;
import com.torrovan.sam.views.MapTileLayer;
import com.torrovan.sam.views.SamMapLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
        // Colour of the standard base tiles, kept to compare with the other types and sources
        // below.
        int standard = tileColour(map, "base");
        map.enableMenuSelectMap(true);

        host.findViewById(R.id.sam_maptype_button).performClick();
        // Clicks the row at the index of "night" in the standard source's type list, which assumes
        // the dialog lists the types in that order.
        clickRow(ShadowDialog.getLatestDialog(), map.getMapTypeList("Standard").indexOf("night"));
        assertEquals("night", map.getMapType());
        assertEquals("base-night", host.getMapLayers().getMapTileLayer().getMap().getName());
        // The night type adds a second tile layer, named "labels", above the base layer.
        assertEquals("the type's second layer lies over the base", Arrays.asList("labels"), tileSources(map, "labels"));
        int night = tileColour(map, "base-night");
        assertNotEquals("each type looks different", standard, night);

        host.findViewById(R.id.sam_mapsource_button).performClick();
        Dialog sources = ShadowDialog.getLatestDialog();
        // Choosing Satellite also switches the type to "satellite". As checked below, it removes
        // the night labels layer and closes the dialog.
        clickRow(sources, map.getBasemapList().indexOf("Satellite"));
        assertEquals("Satellite", map.getBaseMap());
        assertEquals("satellite", map.getMapType());
        assertEquals("base-satellite", host.getMapLayers().getMapTileLayer().getMap().getName());
        int satellite = tileColour(map, "base-satellite");
        assertTrue("each source looks different", satellite != standard && satellite != night);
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
        // Enabling the same traffic layer twice must still leave one layer named "traffic".
        map.enableTraffic(traffic, true);
        map.enableTraffic(traffic, true);
        assertTrue(map.isEnableTraffic(traffic));
        assertEquals("enabling twice stacks nothing", Arrays.asList("traffic"), tileSources(map, "traffic"));
        // An alpha strictly between 0 and 255 means the traffic tile is partly transparent, so the
        // map shows through it.
        int alpha = Color.alpha(tileColour(map, "traffic"));
        assertTrue("traffic tiles show, and the map through them", alpha > 0 && alpha < 255);
        map.enableTraffic(traffic, false);
        assertFalse(map.isEnableTraffic(traffic));
        assertTrue(tileSources(map, "traffic").isEmpty());

        map.enableExpressway(true);
        assertEquals(Arrays.asList("expressway"), tileSources(map, "expressway"));
        map.enableExpressway(false);
        assertTrue(tileSources(map, "expressway").isEmpty());

        // The configuration offers one custom layer, "Toll gates", whose tiles come from the
        // source named "toll".
        assertEquals(Arrays.asList("Toll gates"), map.getCustomLayerList());
        assertFalse(map.isEnableCustomLayer("Toll gates"));
        map.enableCustomLayer("Toll gates", true);
        assertTrue(map.isEnableCustomLayer("Toll gates"));
        assertEquals(Arrays.asList("toll"), tileSources(map, "toll"));
        map.enableCustomLayer("Toll gates", false);
        assertFalse(map.isEnableCustomLayer("Toll gates"));
        assertTrue(tileSources(map, "toll").isEmpty());
    }

    /**
     * Idles the main looper first so the dialog's list exists, builds a fresh row for the position
     * from the list's adapter and clicks it, then idles again so work the click posts has run
     * before the caller checks the result.
     */
    private static void clickRow(Dialog dialog, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = find(dialog.getWindow().getDecorView());
        View row = list.getAdapter().getView(position, null, list);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first ListView under v; returns null when there is none.
     */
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

    /** The colour amid a tile that the map's layer of the source called name draws, once loaded. */
    static int tileColour(SamMapView map, String name) throws Exception {
        // A one-element array lets the anonymous canvas pass the drawn bitmap back out.
        Bitmap[] drawn = new Bitmap[1];
        // Overrides drawBitmap to capture the tile bitmap instead of painting it, so the one-pixel
        // backing bitmap is never drawn into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                drawn[0] = bitmap;
            }
        };
        // Takes the first layer that shows the source; this throws if no such layer is shown.
        SamMapLayer layer = layers(map, name).get(0);
        // Redraws the layer on each poll until a tile has loaded; if none arrives within await's
        // 15 s, drawn[0] stays null and getPixel throws.
        MapHost.await(() -> {
            layer.onDraw(canvas, map.getTileView().getCurrentRotatedTileBox(), new SamMapLayer.DrawSettings());
            return drawn[0] != null;
        });
        return drawn[0].getPixel(100, 100);
    }

    /** Names of the tile sources the map's layers show, those called name only. */
    static List<String> tileSources(SamMapView map, String name) {
        List<String> names = new ArrayList<String>();
        // Each matching layer adds name itself, so the list's length is the number of such layers:
        // empty when the source is off, one entry when it is on once.
        for (SamMapLayer l : layers(map, name)) {
            names.add(name);
        }
        return names;
    }

    /** The map's tile layers that show the source called name. */
    static List<SamMapLayer> layers(SamMapView map, String name) {
        List<SamMapLayer> found = new ArrayList<SamMapLayer>();
        for (SamMapLayer l : map.getTileView().getLayers()) {
            // Only MapTileLayer instances with a map set are compared by source name; other layers
            // are skipped.
            if (l instanceof MapTileLayer && ((MapTileLayer) l).getMap() != null && name.equals(((MapTileLayer) l).getMap().getName())) {
                found.add(l);
            }
        }
        return found;
    }
}
