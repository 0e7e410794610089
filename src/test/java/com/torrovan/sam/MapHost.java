package com.torrovan.sam;

import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;

import com.torrovan.sam.activities.MapActivity;
import com.torrovan.sam.engine.SamMapView;
import com.torrovan.standin.StandInServer;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A minimal caller of SamMapView, declared only in tests: a MapActivity showing one map, with a
 * map key (the stand-in then switches the engine's own controls and menus on).
 */
public class MapHost extends MapActivity {

    public SamMapView map;
    public volatile Boolean configured;
    /** What a layout would give the map; set before the host is created. */
    public AttributeSet attrs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        map = attrs == null ? new SamMapView(this) : new SamMapView(this, attrs);
        map.setSamConfigChangedListener(new SamMapView.OnSamConfigChangedListener() {
            @Override
            public void onChanged(boolean isChanged) {
                configured = isChanged;
            }
        });
        map.initMap();
        setContentView(map);
    }

    @Override
    public String getMapKey() {
        return "engine-test";
    }

    /** Starts the stand-in and a host whose map has taken in the stand-in's configuration. */
    public static MapHost start() throws Exception {
        StandInServer.start();
        MapHost host = Robolectric.buildActivity(MapHost.class).setup().visible().get();
        awaitTrue(host, "configured");
        return host;
    }

    /** Runs the main looper until the named condition holds (at most 15 s). */
    public static void await(Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!c.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitTrue(final MapHost host, String what) throws InterruptedException {
        await(new Condition() {
            @Override
            public boolean holds() {
                return host.configured != null;
            }
        });
        assertEquals(what, Boolean.TRUE, host.configured);
    }

    public interface Condition {
        boolean holds();
    }
}
