/*
 * Exercises SAMServiceAPI.getInfoPlaceOnMap and the map's route drawing inside a MapHost activity.
 * The test centres the map on known coordinates and asks for the place under the tile view's
 * midpoint. It then points the info-place configuration at a local socket that accepts a
 * connection and never replies, and checks that the lookup gives up within 15 seconds; the
 * original URL is restored afterwards. Last, it requests a route from the centre to a point 0.002
 * degrees north-east, waits for the listener to fill the steps field, and counts drawPath calls on
 * a recording Canvas before and after clearRoute.
 */
package com.torrovan.sam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.torrovan.sam.engine.Configs;
import com.torrovan.sam.engine.SAMServiceAPI;
import com.torrovan.sam.engine.models.InfoPlace;
import com.torrovan.sam.engine.navigation.NavigationRequestOption;
import com.torrovan.sam.engine.navigation.OnRouteResultListener;
import com.torrovan.sam.engine.navigation.RouteStep;
import com.torrovan.sam.views.SamMapTileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import net.osmand.data.LatLon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What is at a point of the map (info-place service), and routes through the direction proxy. */
@RunWith(RobolectricTestRunner.class)
public class PlaceAndRouteTest {

    /**
     * Written by the route listener and read by the await loop on the test thread, so it is
     * volatile to make the write visible. It stays null until a response arrives, which is what
     * the wait condition checks.
     */
    private volatile List<RouteStep> steps;

    @Test
    public void placeInformationAndARouteShownAndCleared() throws Exception {
        MapHost host = MapHost.start();
        final SamMapTileView tiles = host.map.getTileView();
        host.map.setCenter(13.7455, 100.5340);
        // The tile view's midpoint is the pixel under the centre just set, so the lookup is for
        // that coordinate.
        InfoPlace place = SAMServiceAPI.getInfoPlaceOnMap(host, tiles.getWidth() / 2f, tiles.getHeight() / 2f, null);
        assertEquals("Pathum Wan", place.getAddrDistr());
        assertEquals("Bangkok", place.getAddrPovince());
        host.map.setCenter(18.7990, 98.9680);
        place = SAMServiceAPI.getInfoPlaceOnMap(host, tiles.getWidth() / 2f, tiles.getHeight() / 2f, null);
        assertEquals("Chiang Mai", place.getAddrPovince());
        host.map.setCenter(12.0, 101.0);
        // A centre of (12.0, 101.0) is expected to match no place, so the lookup returns null
        // rather than an empty InfoPlace.
        assertNull("nothing far from every place", SAMServiceAPI.getInfoPlaceOnMap(host, tiles.getWidth() / 2f, tiles.getHeight() / 2f, null));
        Configs.ServiceConfig info = Configs.getInstance().getInfoPlaceConfig();
        String served = info.URL;
        // Port 0 picks a free port, and the backlog of 1 on the loopback address is enough for the
        // single lookup below.
        try (final ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread silent = new Thread(() -> {
                // The thread's try-with-resources takes over the server socket, so it closes when
                // the thread ends. The one accepted connection is then held open without a reply
                // for 20 s, longer than the 15 s bound asserted below.
                try (ServerSocket server = stalled; Socket s = server.accept()) {
                    Thread.sleep(20000);
                } catch (Exception e) {
                    // the connection ends either way
                }
            });
            // As a daemon, the sleeping thread cannot keep the JVM running after the test ends.
            silent.setDaemon(true);
            silent.start();
            // The configuration is a shared singleton that is changed in place, so the finally
            // block must put the served URL back for the route request and for later tests.
            info.URL = "http://" + stalled.getInetAddress().getHostAddress() + ":" + stalled.getLocalPort() + "/sam/infoplace";
            long asked = System.currentTimeMillis();
            assertNull(SAMServiceAPI.getInfoPlaceOnMap(host, tiles.getWidth() / 2f, tiles.getHeight() / 2f, null));
            assertTrue("a server that answers nothing holds a tap for seconds, not for good", System.currentTimeMillis() - asked < 15000);
        } finally {
            info.URL = served;
        }

        LatLon from = host.map.getCenter(), to = new LatLon(from.getLatitude() + 0.002, from.getLongitude() + 0.002);
        host.map.showRoute(from, to, new NavigationRequestOption(), new OnRouteResultListener() {
            public void onResponse(boolean success, List<RouteStep> result, String raw) {
                // A failed response becomes an empty list instead of null, so the wait below ends
                // either way and the size assertion reports the failure.
                steps = success ? result : new ArrayList<RouteStep>();
            }
        });
        MapHost.await(() -> steps != null);
        // Two steps are expected, and the last one lies exactly at the requested destination.
        assertEquals(2, steps.size());
        assertEquals(to, steps.get(1).getLocation());

        final List<Integer> paths = new ArrayList<Integer>();
        // Only the paint colour of each drawPath call is recorded, so the list's size is the
        // number of paths drawn; all other drawing still goes to the bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(tiles.getWidth(), tiles.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                paths.add(paint.getColor());
            }
        };
        tiles.draw(canvas);
        assertEquals("the route is drawn", 1, paths.size());
        // The route is cleared by passing the same destination it was requested with.
        host.map.clearRoute(to);
        paths.clear();
        tiles.draw(canvas);
        assertTrue("and gone once cleared", paths.isEmpty());
    }
}
