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
 * the building list for floor plans (/getdata/building.php), what is at a tapped point (/sam/infoplace) and
 * routes (/sam/direction). Tiles are drawn here in a plain colour that follows the layer's name: with
 * a grid for base layers, translucent for overlays. Also draws the placeholder pictures for image
 * names the back end knows but has no upload for.
 */
final class MapService {

    static final String BASE = "base", TRAFFIC = "traffic";

    private MapService() {
    }

    static boolean handle(String path, HttpServletRequest req, HttpServletResponse resp, State st) throws IOException {
        if (path.equals("/sam/config")) {
            StandInServer.RestServlet.json(resp, config(req.getHeader("Host"), req.getParameter("lang"), req.getParameter("mapKey")));
        } else if (path.startsWith("/tiles/") && path.endsWith(".png")) {
            String[] p = path.substring("/tiles/".length(), path.length() - 4).split("/");
            if (p.length != 4) return false;
            tile(resp, p[0], p[1], p[2], p[3]);
        } else if (path.equals("/") && req.getParameter("layerName") != null) {
            String layer = req.getParameter("layerName");
            tile(resp, layer.startsWith("S_BASEMAP") ? BASE : layer, req.getParameter("z"), req.getParameter("x"), req.getParameter("y"));
        } else if (path.equals("/getdata/building.php")) {
            StandInServer.RestServlet.json(resp, buildings(req.getParameter("bbox")));
        } else if (path.equals("/sam/infoplace")) {
            StandInServer.RestServlet.json(resp, infoPlace(req, st));
        } else if (path.equals("/sam/direction")) {
            StandInServer.RestServlet.json(resp, direction(req.getParameter("origin"), req.getParameter("destination")));
        } else {
            return false;
        }
        return true;
    }

    /**
     * The configuration the engine parses; addresses point back at the host the request came to. A map key
     * (the taxi app sends none) also switches on the engine's own controls and menus.
     */
    static JsonObject config(String host, String lang, String mapKey) {
        boolean menus = mapKey != null && mapKey.length() > 0;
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
        for (String k : new String[]{"scale", "zoomControl", "floorPlan", "menuControl", "menuMapSource", "menuMapType"}) setting.addProperty(k, menus);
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
            types.add("night", ids(2, 3));
            baseLayers.add(l, types);
        }
        base.add("layers", baseLayers);
        baseGroups.add(base);
        JsonObject satellite = new JsonObject(), satelliteLayers = new JsonObject(), satelliteTypes = new JsonObject();
        satellite.addProperty("id", 2);
        satellite.addProperty("name", "Satellite");
        satelliteTypes.add("satellite", ids(4));
        satelliteLayers.add("en", satelliteTypes);
        satelliteLayers.add("th", satelliteTypes);
        satellite.add("layers", satelliteLayers);
        baseGroups.add(satellite);
        groups.add("baseLayer", baseGroups);
        JsonObject traffic = new JsonObject(), googleTraffic = new JsonObject();
        googleTraffic.add("en", ids(101));
        googleTraffic.add("th", ids(101));
        traffic.add("Google traffic", googleTraffic);
        groups.add("traffic", traffic);
        groups.add("expressway", group("Expressway", 201));
        groups.add("floorPlan", group("Mall", 301));

        JsonObject layers = new JsonObject();
        JsonObject baseById = new JsonObject(), trafficById = new JsonObject();
        baseById.add("1", layer("Standard", BASE, host, 0));
        baseById.add("2", layer("Night", BASE + "-night", host, 0));
        baseById.add("3", layer("Night labels", "labels", host, 1));
        baseById.add("4", layer("Satellite", BASE + "-satellite", host, 0));
        trafficById.add("101", layer("Google traffic", TRAFFIC, host, 10));
        layers.add("baseLayer", baseById);
        layers.add("traffic", trafficById);
        JsonObject expressway = new JsonObject(), floorPlan = new JsonObject(), custom = new JsonObject();
        expressway.add("201", layer("Expressway", "expressway", host, 5));
        JsonObject floors = layer("Mall floors", "floor", host, 20);
        floors.addProperty("url", "https://{s}/?layerName={layerName}&cql_filter={cql_filter}&x={1}&y={2}&z={0}");
        floors.getAsJsonObject("options").addProperty("maxZoom", 22);
        floorPlan.add("301", floors);
        custom.add("401", layer("Toll gates", "toll", host, 6));
        layers.add("expressway", expressway);
        layers.add("floorPlan", floorPlan);
        layers.add("customLayer", custom);

        JsonObject services = new JsonObject();
        JsonObject floor = new JsonObject();
        floor.addProperty("url", "https://" + host + "/getdata/building.php");
        services.add("floorplanInfo", floor);
        JsonObject info = new JsonObject(), direction = new JsonObject();
        info.addProperty("url", "https://" + host + "/sam/infoplace");
        direction.addProperty("url", "https://" + host + "/sam/direction");
        services.add("infoPlace", info);
        services.add("proxyDirection", direction);

        JsonObject r = new JsonObject();
        r.add("mapSetting", setting);
        r.add("layerGroups", groups);
        r.add("layers", layers);
        r.add("services", services);
        return r;
    }

    private static JsonArray ids(int... id) {
        JsonArray a = new JsonArray();
        for (int i : id) a.add(i);
        return a;
    }

    /** { name: { "en": [id], "th": [id] } } */
    private static JsonObject group(String name, int id) {
        JsonObject g = new JsonObject(), byLang = new JsonObject();
        byLang.add("en", ids(id));
        byLang.add("th", ids(id));
        g.add(name, byLang);
        return g;
    }

    static final double MALL_LAT = 13.7466, MALL_LON = 100.5393, ANNEX_LAT = 13.7300, ANNEX_LON = 100.5300;

    /** The malls with floor plans, the one that lies in the asked box (minLon,minLat,maxLon,maxLat). */
    static JsonObject buildings(String bbox) {
        JsonArray data = new JsonArray();
        double[] b = new double[4];
        String[] p = bbox == null ? new String[0] : bbox.split(",");
        try {
            for (int i = 0; i < 4; i++) b[i] = Double.parseDouble(p[i]);
        } catch (RuntimeException e) {
            b = null;
        }
        if (b != null && b[0] <= MALL_LON && MALL_LON <= b[2] && b[1] <= MALL_LAT && MALL_LAT <= b[3]) {
            JsonObject building = new JsonObject();
            building.addProperty("nameTH", "ห้างกลางเมือง");
            building.addProperty("nameEN", "Central Mall");
            building.addProperty("latitude", MALL_LAT);
            building.addProperty("longitude", MALL_LON);
            building.addProperty("groupMapID", 7);
            JsonArray floors = new JsonArray();
            String[] names = {"G", "1", "2"};
            for (int i = 0; i < names.length; i++) {
                JsonObject f = new JsonObject();
                f.addProperty("boiFloorName", names[i]);
                f.addProperty("boiFloorID", "CM" + i);
                f.addProperty("boiFloorLayerName", "central_f" + i);
                f.addProperty("boiFloorIndex", i);
                floors.add(f);
            }
            building.add("floors", floors);
            JsonObject item = new JsonObject();
            item.add("building", building);
            data.add(item);
        } else if (b != null && b[0] <= ANNEX_LON && ANNEX_LON <= b[2] && b[1] <= ANNEX_LAT && ANNEX_LAT <= b[3]) {
            // a building whose upper floor comes without its optional name and layer name
            data.add(com.google.gson.JsonParser.parseString("{\"building\":{\"nameTH\":\"Annex\",\"nameEN\":\"Annex\",\"latitude\":13.73,"
                    + "\"longitude\":100.53,\"floors\":[{\"boiFloorName\":\"G\",\"boiFloorLayerName\":\"annex_f0\",\"boiFloorIndex\":0},{\"boiFloorIndex\":1}]}}"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", true);
        r.add("data", data);
        return r;
    }

    /** What lies at a tapped point: the nearest place of the own list, if one lies within a kilometre. */
    static JsonObject infoPlace(HttpServletRequest req, State st) {
        JsonObject r = new JsonObject();
        try {
            String[] b = req.getParameter("bbox").split(",");
            double fx = Double.parseDouble(req.getParameter("x")) / Double.parseDouble(req.getParameter("width"));
            double fy = Double.parseDouble(req.getParameter("y")) / Double.parseDouble(req.getParameter("height"));
            double lng = Double.parseDouble(b[0]) + fx * (Double.parseDouble(b[2]) - Double.parseDouble(b[0]));
            double lat = Double.parseDouble(b[3]) - fy * (Double.parseDouble(b[3]) - Double.parseDouble(b[1]));
            JsonObject best = null;
            for (JsonObject p : st.places) {
                if (State.km(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble()) < (best == null ? 1
                        : State.km(lat, lng, best.get("lat").getAsDouble(), best.get("lng").getAsDouble()))) best = p;
            }
            if (best == null) return r;
            JsonObject d = best.getAsJsonObject("info"), info = new JsonObject(), house = new JsonObject(), address = new JsonObject();
            house.add("number", d.get("number"));
            house.add("name", d.get("name"));
            for (String k : new String[]{"subDistrict", "district", "province", "postalCode"}) address.add(k, d.get(k));
            info.add("house", house);
            info.add("address", address);
            info.add("road", d.get("road"));
            info.add("seaLevel", d.get("seaLevel"));
            r.add("info", info);
        } catch (RuntimeException e) {
            // no place without the tapped point
        }
        return r;
    }

    /** A route of two legs: along the origin's latitude to the destination's longitude, then to the destination. */
    static JsonObject direction(String origin, String destination) {
        JsonArray steps = new JsonArray();
        try {
            String[] o = origin.split(","), d = destination.split(",");
            // Both legs are straight lines, and their distances are great-circle ones, unlike a
            // routing service, which follows the road network.
            double[][] pts = {{Double.parseDouble(o[0]), Double.parseDouble(d[1])}, {Double.parseDouble(d[0]), Double.parseDouble(d[1])}};
            String[] says = {"Go straight", "Arrive"};
            for (int i = 0; i < 2; i++) {
                JsonObject s = new JsonObject();
                s.addProperty("latitude", pts[i][0]);
                s.addProperty("longitude", pts[i][1]);
                s.addProperty("instruction", says[i]);
                double[] from = i == 0 ? new double[]{Double.parseDouble(o[0]), Double.parseDouble(o[1])} : pts[0];
                s.addProperty("distance", Math.round(1000 * State.km(from[0], from[1], pts[i][0], pts[i][1])));
                steps.add(s);
            }
        } catch (RuntimeException e) {
            // no route without both points
        }
        JsonObject r = new JsonObject();
        r.add("steps", steps);
        return r;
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
        // Colour and grid depend only on the layer name, so every z/x/y of one layer gives the
        // same picture, unlike the map engine's own tile servers, which return map imagery for
        // each tile.
        boolean overlay = !layer.startsWith(BASE);
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        Color c = colour(layer);
        g.setColor(overlay ? new Color(c.getRed(), c.getGreen(), c.getBlue(), 0x60) : c);
        g.fillRect(0, 0, 256, 256);
        if (!overlay) {
            g.setColor(new Color(0xC8, 0xC2, 0xB0));
            for (int i = 0; i < 256; i += 64) {
                g.drawLine(i, 0, i, 255);
                g.drawLine(0, i, 255, i);
            }
        }
        g.dispose();
        resp.setStatus(200);
        resp.setContentType("image/png");
        resp.setHeader("Cache-Control", overlay ? "max-age=180" : "max-age=604800");
        resp.getOutputStream().write(png(img));
    }

    /** A colour that follows the name, so different names look different (the hue spread so that names a letter apart differ too). */
    private static Color colour(String name) {
        return Color.getHSBColor((name.hashCode() * 0x9E3779B1 >>> 24) / 256f, 0.5f, 0.8f);
    }

    /** A small solid picture in the name's colour. */
    static byte[] placeholder(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour(name));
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
