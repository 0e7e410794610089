package com.torrovan.sam;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.osmand.map.TileSourceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Offline tiles read from an OBB file through ObbTileSource. */
@RunWith(RobolectricTestRunner.class)
public class ObbTileSourceTest {

    @Test
    public void tilesComeFromTheObbFile() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        tile.compress(Bitmap.CompressFormat.PNG, 100, png);
        File obb = new File(app.getFilesDir(), "bangkok.obb");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb));
        zip.putNextEntry(new ZipEntry("15/25557/15123.png"));
        zip.write(png.toByteArray());
        zip.close();
        ClientContext ctx = (ClientContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ClientContext.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "getApplicationContext".equals(method.getName()) ? app : null;
                    }
                });
        ObbTileSource source = new ObbTileSource(ctx, obb, new ArrayList<TileSourceManager.TileSourceTemplate>());
        assertEquals("bangkok", source.getName());
        assertTrue(source.exists(25557, 15123, 15));
        assertFalse(source.exists(25558, 15123, 15));
        Bitmap read = source.getImage(25557, 15123, 15);
        assertNotNull(read);
        assertEquals(256, read.getWidth());
    }
}
