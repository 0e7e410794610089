/*
 * Tests how map overlays inside MapHost are drawn and how they answer taps. The first test places
 * a Marker at the map's centre and an ImageOverlay 100 px right of and below it, and taps them
 * with synthetic touch events. It checks the click listeners, the balloon texts and the balloon
 * contrast, then taps on the bare map, on a hidden image, and with a map-wide marker listener set.
 * The other tests add a KMLLayer from a string or from a file, record the colours and bitmaps
 * drawn on an intercepting canvas, and tap a point to read the dialog it opens.
 */
package com.torrovan.sam;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovan.sam.overlay.ImageOverlay;
import com.torrovan.sam.overlay.Marker;
import com.torrovan.sam.views.KMLLayer;
import com.torrovan.sam.views.SamMapTileView;
import com.torrovan.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.osmand.data.LatLon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Markers with balloons, an image overlay and a KML layer on the map, drawn and tapped. */
@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {

    /**
     * Collects each marker or image overlay whose own click listener ran, in tap order, across the
     * first test.
     */
    private final List<Object> tapped = new ArrayList<Object>();

    @Test
    public void markersAndImageOverlaysOpenBalloonsWhenTapped() throws Exception {
        MapHost host = MapHost.start();
        SamMapTileView tiles = host.map.getTileView();
        int cx = tiles.getWidth() / 2, cy = tiles.getHeight() / 2;
        Marker stand = new Marker(null, host.map.getCenter(), "Taxi stand", "3 cars waiting");
        stand.setOnClickListener(new Marker.OnClickListener() {
            public void onClick(Marker marker) {
                tapped.add(marker);
            }
        });
        // Converts screen pixel (cx + 100, cy + 100) to a coordinate, so the image overlay is
        // drawn at that pixel and a later tap there hits it.
        LatLon photoAt = tiles.getCurrentRotatedTileBox().getLatLonFromPixel(cx + 100, cy + 100);
        ImageOverlay photo = new ImageOverlay(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), photoAt, "Photo", null);
        photo.setOnClickListener(new ImageOverlay.OnClickListener() {
            public boolean onClick(ImageOverlay overlay) {
                tapped.add(overlay);
                return true;
            }
        });
        host.map.getMapOverlay().add(stand);
        host.map.getMapOverlay().add(photo);

        // Taps 5 px above the centre, where the marker placed at the map's centre is expected to
        // be hit.
        tap(tiles, cx, cy - 5);
        assertEquals(1, tapped.size());
        assertSame(stand, tapped.get(0));
        assertTrue(texts(host.map.getBalloonView()).contains("Taxi stand"));
        assertTrue(texts(tiles.getCurrentBalloonView()).contains("3 cars waiting"));
        // contrast reaches 4.5 only if the text and background differ enough in luminance; black
        // on white gives 21.
        assertTrue("the balloon's text reads on its background", contrast(tiles.getCurrentBalloonView()) >= 4.5);

        tap(tiles, cx + 100, cy + 100);
        assertSame(photo, tapped.get(1));
        assertEquals("Photo", texts(tiles.getCurrentBalloonView()).get(0));
        assertTrue(contrast(tiles.getCurrentBalloonView()) >= 4.5);

        tap(tiles, cx - 120, cy + 150);
        assertNull("a tap on the bare map closes the balloon", tiles.getCurrentBalloonView());
        // Once its bitmap is removed, the image overlay no longer answers taps.
        photo.setBitmap(null);
        tap(tiles, cx + 100, cy + 100);
        assertNull("a hidden image answers no tap", tiles.getCurrentBalloonView());

        host.map.setOnMarkerClickListener(new SamMapTileView.OnMarkerClickListener() {
            public boolean onClick(Marker marker) {
                return true;
            }
        });
        // The marker's own listener still runs (the third entry in tapped), but the map-wide
        // listener returning true keeps the balloon closed.
        tap(tiles, cx, cy - 5);
        assertEquals(3, tapped.size());
        assertNull("the map-wide listener keeps the balloon closed", tiles.getCurrentBalloonView());
    }

    @Test
    public void kmlPointsLinesAndPolygonsAreDrawnAndPointsAnswerTaps() throws Exception {
        MapHost host = MapHost.start();
        SamMapTileView tiles = host.map.getTileView();
        // KML colours are written aabbggrr, so ffff0000 is opaque blue and ff00ff00 opaque green;
        // the polygon's ring ends on its starting point.
        String kml = "<?xml version=\"1.0\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
                + "<Style id=\"blue\"><LineStyle><color>ffff0000</color><width>4</width></LineStyle>"
                + "<PolyStyle><color>ff00ff00</color></PolyStyle></Style>"
                + "<Placemark><name>Rank</name><description>Taxi rank</description>"
                + "<Point><coordinates>100.5018,13.7563,0</coordinates></Point></Placemark>"
                + "<Placemark><name>Road</name><styleUrl>#blue</styleUrl>"
                + "<LineString><coordinates>100.5010,13.7560,0 100.5025,13.7566,0</coordinates></LineString></Placemark>"
                + "<Placemark><name>Park</name><styleUrl>#blue</styleUrl><Polygon><outerBoundaryIs><LinearRing><coordinates>"
                + "100.5000,13.7550,0 100.5010,13.7550,0 100.5010,13.7558,0 100.5000,13.7550,0</coordinates></LinearRing>"
                + "</outerBoundaryIs></Polygon></Placemark></Document></kml>";
        // The test treats 10 and 19 as the layer's zoom range: at zoom 9 the layer answers no tap.
        final KMLLayer layer = new KMLLayer(host, kml, 10, 19);
        tiles.addLayer(layer, 0.8f);
        final List<Integer> pathColours = new ArrayList<Integer>();
        final Canvas canvas = new Canvas(Bitmap.createBitmap(tiles.getWidth(), tiles.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                // Masking with 0xffffff drops the alpha byte so only the RGB part is compared; for
                // example, 0xcc0000ff becomes 0x0000ff.
                pathColours.add(paint.getColor() & 0xffffff);
                super.drawPath(path, paint);
            }
        };
        // Clears the list before each redraw so frames are not mixed, and stops once one frame has
        // drawn at least three paths.
        MapHost.await(() -> {
            pathColours.clear();
            tiles.draw(canvas);
            return pathColours.size() >= 3;
        });
        assertTrue("the line in blue: " + pathColours, pathColours.contains(0x0000ff));
        assertTrue("the polygon filled green", pathColours.contains(0x00ff00));

        // The Rank point is expected at the map's starting centre; a tap 5 px above it must open
        // an AlertDialog titled with the point's name.
        tap(tiles, tiles.getWidth() / 2, tiles.getHeight() / 2 - 5);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("a tapped point tells what it is", about);
        assertEquals("Rank", shadowOf(about).getTitle().toString());
        host.map.setZoom(9);
        // Draws once at zoom 9 so the layer sees the new zoom before the tap.
        tiles.draw(canvas);
        about.dismiss();
        tap(tiles, tiles.getWidth() / 2, tiles.getHeight() / 2 - 5);
        // The latest dialog is still the dismissed one, so its not showing means the tap opened no
        // new dialog.
        assertFalse("outside its zooms the layer answers nothing", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void kmlFilesKeepStyleMapsMultiGeometriesLineBrokenTuplesAndIcons() throws Exception {
        MapHost host = MapHost.start();
        SamMapTileView tiles = host.map.getTileView();
        File file = new File(host.getCacheDir(), "stands.kml");
        // One LineString's coordinates are split across lines, so the parser must accept tuples
        // separated by newlines; its style colour ff0000ff in aabbggrr order is 0xff0000 as RGB,
        // which is red.
        Files.write(file.toPath(), ("<?xml version=\"1.0\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>\n"
                + "<Style id=\"stand\"><IconStyle><Icon><href>" + StandInServer.url() + "/image/driver/stand.png</href></Icon></IconStyle></Style>\n"
                + "<Style id=\"red\"><LineStyle><color>ff0000ff</color></LineStyle></Style>\n"
                + "<Style id=\"green\"><LineStyle><color>ff00ff00</color></LineStyle></Style>\n"
                + "<StyleMap id=\"lines\"><Pair><key>normal</key><styleUrl>#red</styleUrl></Pair></StyleMap>\n"
                + "<Placemark><name>Stand</name><styleUrl>#stand</styleUrl><Point><coordinates>100.5018,13.7563,0</coordinates></Point></Placemark>\n"
                + "<Placemark><styleUrl>#green</styleUrl><MultiGeometry>"
                + "<LineString><coordinates>100.5010,13.7560,0 100.5025,13.7566,0</coordinates></LineString>"
                + "<LineString><coordinates>100.5012,13.7562,0 100.5022,13.7565,0</coordinates></LineString></MultiGeometry></Placemark>\n"
                + "<Placemark><styleUrl>#red</styleUrl><LineString><coordinates>\n100.4000,13.7000,0\n100.5020,13.7565,0\n</coordinates></LineString></Placemark>\n"
                + "</Document></kml>\n").getBytes("UTF-8"));
        tiles.addLayer(new KMLLayer(host, file, 10, 19), 0.8f);
        final List<Integer> pathColours = new ArrayList<Integer>(), bitmapWidths = new ArrayList<Integer>();
        // This canvas records without painting: paths by their RGB colour, bitmaps by their width.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(tiles.getWidth(), tiles.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                pathColours.add(paint.getColor() & 0xffffff);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                bitmapWidths.add(bitmap.getWidth());
            }
        };
        MapHost.await(() -> {
            pathColours.clear();
            bitmapWidths.clear();
            tiles.draw(canvas);
            return !pathColours.isEmpty();
        });
        // Both LineStrings of the green MultiGeometry must be drawn, which gives two green paths.
        assertEquals("both lines of the multi-geometry: " + pathColours, 2, Collections.frequency(pathColours, 0x00ff00));
        assertTrue("the line whose points stand on lines of their own", pathColours.contains(0xff0000));
        // The icon's href points at StandInServer's URL, and a bitmap 64 px wide is taken as that
        // icon; the first frame with paths must not contain it yet, so drawing does not wait for
        // the download.
        assertFalse("a frame does not wait for the icon's download", bitmapWidths.contains(64));
        // Later frames are polled until the icon appears.
        MapHost.await(() -> {
            bitmapWidths.clear();
            tiles.draw(canvas);
            return bitmapWidths.contains(64);
        });
        assertTrue("the icon comes", bitmapWidths.contains(64));

        tap(tiles, tiles.getWidth() / 2, tiles.getHeight() / 2 - 5);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("a point without a description still tells its name", "Stand", shadowOf(about).getTitle().toString());
        about.dismiss();
        host.finish();
    }

    /**
     * Sends a DOWN and an UP at the same point 30 ms apart, then idles the main looper so work the
     * tap posts, such as a balloon or a dialog, is done before the caller checks.
     */
    private static void tap(View v, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Contrast ratio of a balloon's first text against the balloon's background colour. */
    private static double contrast(ViewGroup balloon) {
        // The balloon's first child is taken as the box whose GradientDrawable background and
        // first TextView are compared.
        ViewGroup box = (ViewGroup) balloon.getChildAt(0);
        int background = ((GradientDrawable) box.getBackground()).getColor().getDefaultColor();
        // Each relative luminance gets 0.05 added, and the larger is divided by the smaller: white
        // on black gives 1.05 / 0.05 = 21, and equal colours give 1.
        float text = Color.luminance(((TextView) box.getChildAt(0)).getCurrentTextColor()) + 0.05f, back = Color.luminance(background) + 0.05f;
        return Math.max(text, back) / Math.min(text, back);
    }

    /**
     * Collects texts depth-first in view order, including TextViews nested anywhere below v; a
     * null v yields an empty list.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
