/*
 * Writes a zip with the .obb extension holding one magenta 256-pixel PNG for the tile under the
 * map's current zoom and centre. It then points SamMapView at the file's folder, enables the file,
 * and polls until the middle screen pixel turns magenta. Native graphics mode makes drawing
 * produce real pixels, so getPixel reads what the tile view painted.
 */
package com.torrovan.sam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.torrovan.sam.engine.SamMapView;
import com.torrovan.sam.views.SamMapTileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.osmand.data.LatLon;
import net.osmand.util.MapUtils;

import static org.junit.Assert.assertEquals;

/** Offline tiles from an OBB file, enabled on the map through SamMapView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObbTileSourceTest {

    @Test
    public void theMapShowsTheTilesOfAnObbFile() throws Exception {
        MapHost host = MapHost.start();
        SamMapView map = host.map;
        int zoom = map.getZoom();
        LatLon center = map.getCenter();
        Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.MAGENTA);
        File dir = new File(host.getFilesDir(), "offline");
        dir.mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "area.obb")));
        // The entry path is zoom/x/y.png; the int casts truncate the fractional tile numbers to
        // the tile that contains the centre.
        zip.putNextEntry(new ZipEntry(zoom + "/" + (int) MapUtils.getTileNumberX(zoom, center.getLongitude())
                + "/" + (int) MapUtils.getTileNumberY(zoom, center.getLatitude()) + ".png"));
        tile.compress(Bitmap.CompressFormat.PNG, 100, zip);
        zip.close();

        map.setMBTilesSourceDir(dir.getPath());
        map.enableMBTilesSource("area.obb");
        final SamMapTileView tiles = map.getTileView();
        final Bitmap screen = Bitmap.createBitmap(tiles.getWidth(), tiles.getHeight(), Bitmap.Config.ARGB_8888);
        // Redraws the whole tile view on each poll, because the offline tile may not be drawn in
        // the first frame.
        MapHost.await(() -> {
            tiles.draw(new Canvas(screen));
            return screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2) == Color.MAGENTA;
        });
        assertEquals(Color.MAGENTA, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
        host.finish();
    }
}
