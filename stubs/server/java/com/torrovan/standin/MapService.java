package com.torrovan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stands in for the map engine's servers: the configuration (/sam/config), the XYZ tiles it names
 * (/tiles/<layerName>/<z>/<x>/<y>.png), the built-in TMS fallback and floor tiles at "/?layerName=...",
 * and the building list for floor plans (/getdata/building.php). Tiles are drawn here: a plain colour with
 * a grid for base layers, fully transparent for overlays. Also draws the placeholder pictures for image
 * names the back end knows but has no upload for.
 */
final class MapService {

    static final String BASE = "base", TRAFFIC = "traffic";

    private MapService() {
    }

    static boolean handle(String path, HttpServletRequest req, HttpServletResponse resp, State st) throws IOException {
        if (path.equals("/sam/config")) {
            StandInServer.RestServlet.json(resp, config(req.getHeader("Host"), req.getParameter("lang")));
        } else if (path.startsWith("/tiles/") && path.endsWith(".png")) {
            String[] p = path.substring("/tiles/".length(), path.length() - 4).split("/");
            if (p.length != 4) return false;
            tile(resp, p[0], p[1], p[2], p[3]);
        } else if (path.equals("/") && req.getParameter("layerName") != null) {
            String layer = req.getParameter("layerName");
            tile(resp, layer.startsWith("S_BASEMAP") ? BASE : layer, req.getParameter("z"), req.getParameter("x"), req.getParameter("y"));
        } else if (path.equals("/getdata/building.php")) {
            JsonObject r = new JsonObject();
            r.addProperty("status", true);
            r.add("data", new JsonArray());
            StandInServer.RestServlet.json(resp, r);
        } else {
            return false;
        }
        return true;
    }

    /** The configuration the engine parses; addresses point back at the host the request came to. */
    static JsonObject config(String host, String lang) {
        String language = "th".equals(lang) ? "th" : "en";
        JsonObject setting = new JsonObject();
        setting.addProperty("defaultLatitude", 13.7563);
        setting.addProperty("defaultLongitude", 100.5018);
        setting.addProperty("minZoom", 5);
        setting.addProperty("maxZoom", 19);
        setting.addProperty("defaultZoom", 16);
        setting.addProperty("zoomEnableFloorPlan", 18);
        setting.addProperty("zoomEnableStreetView", 18);
        setting.addProperty("zoomEnableTraffic", 10);
        setting.addProperty("defaultMap", 1);
        setting.addProperty("defaultMapType", "road");
        setting.addProperty("uiEnable", true);
        for (String k : new String[]{"scale", "zoomControl", "floorPlan", "menuControl", "menuMapSource", "menuMapType"}) setting.addProperty(k, false);
        JsonArray langs = new JsonArray();
        langs.add("en");
        langs.add("th");
        setting.add("mapLanguages", langs);
        setting.addProperty("defaultMapLanguage", language);

        JsonObject groups = new JsonObject();
        JsonArray baseGroups = new JsonArray();
        JsonObject base = new JsonObject();
        base.addProperty("id", 1);
        base.addProperty("name", "Standard");
        base.addProperty("showTrafficInfo", true);
        JsonObject baseLayers = new JsonObject();
        for (String l : new String[]{"en", "th"}) {
            JsonObject types = new JsonObject();
            types.add("road", ids(1));
            baseLayers.add(l, types);
        }
        base.add("layers", baseLayers);
        baseGroups.add(base);
        groups.add("baseLayer", baseGroups);
        JsonObject traffic = new JsonObject(), googleTraffic = new JsonObject();
        googleTraffic.add("en", ids(101));
        googleTraffic.add("th", ids(101));
        traffic.add("Google traffic", googleTraffic);
        groups.add("traffic", traffic);

        JsonObject layers = new JsonObject();
        JsonObject baseById = new JsonObject(), trafficById = new JsonObject();
        baseById.add("1", layer("Standard", BASE, host, 0));
        trafficById.add("101", layer("Google traffic", TRAFFIC, host, 10));
        layers.add("baseLayer", baseById);
        layers.add("traffic", trafficById);
        layers.add("expressway", new JsonObject());
        layers.add("floorPlan", new JsonObject());
        layers.add("customLayer", new JsonObject());

        JsonObject services = new JsonObject();
        JsonObject floor = new JsonObject();
        floor.addProperty("url", "https://" + host + "/getdata/building.php");
        services.add("floorplanInfo", floor);

        JsonObject r = new JsonObject();
        r.add("mapSetting", setting);
        r.add("layerGroups", groups);
        r.add("layers", layers);
        r.add("services", services);
        return r;
    }

    private static JsonArray ids(int id) {
        JsonArray a = new JsonArray();
        a.add(id);
        return a;
    }

    private static JsonObject layer(String name, String layerName, String host, int zIndex) {
        JsonObject l = new JsonObject(), options = new JsonObject();
        l.addProperty("name", name);
        l.addProperty("layerName", layerName);
        l.addProperty("type", "XYZ");
        l.addProperty("url", "https://{s}/tiles/{layerName}/{0}/{1}/{2}.png");
        JsonArray sub = new JsonArray();
        sub.add(host);
        options.add("subdomains", sub);
        options.addProperty("zIndex", zIndex);
        options.addProperty("minZoom", 1);
        options.addProperty("maxZoom", 19);
        l.add("options", options);
        return l;
    }

    private static void tile(HttpServletResponse resp, String layer, String zs, String xs, String ys) throws IOException {
        int z, x, y;
        try {
            z = Integer.parseInt(zs);
            x = Integer.parseInt(xs);
            y = Integer.parseInt(ys);
        } catch (NumberFormatException e) {
            resp.sendError(404);
            return;
        }
        if (z < 0 || z > 22 || x < 0 || y < 0 || x >= (1L << z) || y >= (1L << z)) {
            resp.sendError(404);
            return;
        }
        boolean overlay = !BASE.equals(layer);
        BufferedImage img = new BufferedImage(256, 256, overlay ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        if (!overlay) {
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xEE, 0xEA, 0xDF));
            g.fillRect(0, 0, 256, 256);
            g.setColor(new Color(0xC8, 0xC2, 0xB0));
            for (int i = 0; i < 256; i += 64) {
                g.drawLine(i, 0, i, 255);
                g.drawLine(0, i, 255, i);
            }
            g.dispose();
        }
        resp.setStatus(200);
        resp.setContentType("image/png");
        resp.setHeader("Cache-Control", overlay ? "max-age=180" : "max-age=604800");
        resp.getOutputStream().write(png(img));
    }

    /** A small solid picture whose colour follows the name, so different names look different. */
    static byte[] placeholder(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
