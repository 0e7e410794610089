package com.torrovan.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the taxi back end's data and rules (drivers, garages, waiting passengers, jobs, credit,
 * notifications, announcements). In memory only, seeded from stubs/server/data.json; each call is computed
 * from its request and this state. Socket events the state calls for go out through the {@link Emitter}
 * the server sets, once the caller has left this state's lock ({@link #flush}).
 */
public class State {

    /** Where socket events leave: room null means every connected client. */
    public interface Emitter {
        void emit(String room, String event, JsonObject payload);
    }

    static final String[] INTERNAL = {"password", "token", "approval", "wallet", "otp", "job", "offer",
            "shift_start", "shift_end", "drv_shift", "timeapp_end", "broken", "returncar", "comments", "online"};
    static final String[] JOB_STATES = {"ASSIGNED", "BUSY", "PICK", "DROP", "DPENDING"};

    final JsonObject config;
    final List<JsonObject> garages = new ArrayList<>();
    final List<JsonObject> cartypes = new ArrayList<>();
    final List<JsonObject> drivers = new ArrayList<>();
    final List<JsonObject> passengers = new ArrayList<>();
    final List<JsonObject> announcements = new ArrayList<>();
    final List<JsonObject> notifications = new ArrayList<>();
    final List<JsonObject> transactions = new ArrayList<>();
    final List<JsonObject> history = new ArrayList<>();
    final List<JsonObject> places = new ArrayList<>();
    final List<JsonObject> gpsPosts = new ArrayList<>();
    /** driver _id -> (notification _id -> READ/DELETED) */
    final Map<String, Map<String, String>> notificationState = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    /** Set by StandInServer.refuseUploads: uploads are answered 503. */
    volatile boolean uploadsRefused;
    final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    /** Socket events (room, event, payload) asked for under this lock, not yet sent. */
    private final List<Object[]> outbox = new ArrayList<>();
    Emitter emitter = new Emitter() {
        public void emit(String room, String event, JsonObject payload) { }
    };

    State(Path dataFile) throws Exception {
        JsonObject d;
        try (Reader r = new InputStreamReader(Files.newInputStream(dataFile), StandardCharsets.UTF_8)) {
            d = new JsonParser().parse(r).getAsJsonObject();
        }
        config = d.getAsJsonObject("config");
        fill(garages, d, "garages");
        fill(cartypes, d, "cartypes");
        fill(drivers, d, "drivers");
        fill(passengers, d, "passengers");
        fill(announcements, d, "announcements");
        fill(notifications, d, "notifications");
        fill(transactions, d, "transactions");
        fill(history, d, "history");
        fill(places, d, "places");
        for (JsonObject p : passengers) if (!p.has("status")) p.addProperty("status", "WAITING");
        /* a seeded drv_shift is a round that starts with the server and lasts shiftHours */
        long now = System.currentTimeMillis();
        for (JsonObject dr : drivers) {
            if (dr.has("drv_shift")) {
                dr.addProperty("shift_start", now);
                dr.addProperty("shift_end", now + config.get("shiftHours").getAsLong() * 3600000L);
            }
        }
    }

    private static void fill(List<JsonObject> into, JsonObject d, String key) {
        if (d.has(key)) for (JsonElement e : d.getAsJsonArray(key)) into.add(e.getAsJsonObject());
    }

    // ------------------------------------------------------------------ small helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String s(JsonObject o, String k, String def) {
        String v = s(o, k);
        return v == null ? def : v;
    }

    static double d(JsonObject o, String k) {
        try { String v = s(o, k); return v == null || v.isEmpty() ? 0 : Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
    }

    static JsonObject ok(boolean status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }

    String newId() {
        return String.format("%024x", ids.incrementAndGet());
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
        return f.format(new Date(millis));
    }

    static String stamp(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return f.format(new Date(millis));
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The driver whose record _id a call sends (the app keeps it under its "taxi id" preference). */
    JsonObject driver(String id) {
        if (id == null) return null;
        for (JsonObject dr : drivers) if (id.equals(s(dr, "_id"))) return dr;
        return null;
    }

    JsonObject garage(String id) {
        for (JsonObject g : garages) if (id != null && (id.equals(s(g, "_id")) || id.equals(s(g, "cgroup")))) return g;
        return null;
    }

    JsonObject passenger(String id) {
        for (JsonObject p : passengers) if (id != null && id.equals(s(p, "_id"))) return p;
        return null;
    }

    /** The request comes from the device the driver last logged in on (a driver never logged in takes this one). */
    static boolean sameDevice(JsonObject dr, JsonObject q) {
        if (s(dr, "device_id", "").isEmpty() && s(q, "device_id") != null) dr.addProperty("device_id", s(q, "device_id"));
        return s(q, "device_id", "").equals(s(dr, "device_id", ""));
    }

    static boolean inJob(JsonObject dr) {
        String st = s(dr, "status", "OFF");
        for (String j : JOB_STATES) if (j.equals(st)) return true;
        return false;
    }

    /** The driver's record without the server-side keys, as the app's profile models read it. */
    JsonObject profile(JsonObject dr) {
        JsonObject p = dr.deepCopy();
        for (String k : INTERNAL) p.remove(k);
        JsonObject g = garage(s(dr, "_id_garage"));
        p.remove("_id_garage");
        if (g != null) {
            p.addProperty("cgroup", s(g, "cgroup"));
            p.addProperty("cgroupname", s(g, "cgroupname"));
            p.addProperty("cprovincename", s(g, "cprovincename"));
        }
        p.addProperty("fleet_id", s(config, "fleet_id"));
        for (String k : new String[]{"imgface", "imgcar", "imglicence", "fleet_auth"}) if (!p.has(k)) p.addProperty(k, "");
        return p;
    }

    JsonObject garageJson(JsonObject g) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"_id", "cgroup", "cgroupname", "cprovincename", "ccwaitingtime", "drvsearchpsgradian", "drvsearchpsgamount"}) {
            if (g.has(k)) o.add(k, g.get(k));
        }
        return o;
    }

    int wallet(JsonObject dr) {
        return dr.has("wallet") ? dr.get("wallet").getAsInt() : 0;
    }

    void addTransaction(JsonObject dr, String type, int amount) {
        int post = wallet(dr) + ("inc".equals(type) ? amount : -amount);
        dr.addProperty("wallet", post);
        JsonObject t = new JsonObject();
        t.addProperty("driver_id", s(dr, "_id"));
        t.addProperty("datetime", stamp(System.currentTimeMillis()));
        t.addProperty("type", type);
        t.addProperty("amount", amount);
        t.addProperty("postAmount", post);
        transactions.add(t);
    }

    void emitAll(String event, JsonObject payload) {
        emit(null, event, payload);
    }

    /** Kept until {@link #flush}: engine.io sends under its own lock, and its incoming events wait for this one. */
    void emit(String room, String event, JsonObject payload) {
        outbox.add(new Object[]{room, event, payload});
    }

    /** Sends the events the calls so far asked for; called after leaving this lock. */
    void flush() {
        List<Object[]> out;
        synchronized (this) {
            out = new ArrayList<>(outbox);
            outbox.clear();
        }
        for (Object[] e : out) emitter.emit((String) e[0], (String) e[1], (JsonObject) e[2]);
    }

    static String room(JsonObject dr) {
        return "drv:" + s(dr, "_id");
    }

    // ------------------------------------------------------------------ account

    synchronized JsonObject loadConfig(JsonObject q) {
        JsonObject r = ok(true, "");
        JsonObject data = new JsonObject();
        data.addProperty("drvSearchPsgInterval", Math.max(1, config.get("drvSearchPsgInterval").getAsInt()));
        data.addProperty("drvGetstatusInterval", Math.max(1, config.get("drvGetstatusInterval").getAsInt()));
        data.addProperty("appversion", s(config, "appversion"));
        data.addProperty("beamOKappversion", s(config, "beamOKappversion"));
        data.addProperty("platform", s(q, "platform", "ANDROID"));
        r.add("data", data);
        return r;
    }

    synchronized JsonObject register(JsonObject q) {
        String user = s(q, "username");
        if (user == null || user.isEmpty() || s(q, "password") == null) return ok(false, "username and password are required");
        for (JsonObject dr : drivers) {
            if (user.equals(s(dr, "username"))) return ok(false, "username already registered");
            if (s(q, "citizenid") != null && s(q, "citizenid").equals(s(dr, "citizenid"))) return ok(false, "citizen id already registered");
        }
        JsonObject dr = q.deepCopy();
        for (String k : new String[]{"action", "fileBody", "curlat", "curlng", "accuracy", "degree"}) dr.remove(k);
        dr.addProperty("_id", newId());
        dr.addProperty("approval", "PENDING");
        dr.addProperty("active", "Y");
        dr.addProperty("status", "OFF");
        dr.addProperty("wallet", 0);
        dr.addProperty("token", UUID.randomUUID().toString());
        drivers.add(dr);
        JsonObject r = ok(true, "registered, waiting for approval");
        r.addProperty("myToken", s(dr, "token"));
        JsonObject data = new JsonObject();
        data.addProperty("_id", s(dr, "_id"));
        data.addProperty("status", "PENDING");
        r.add("data", data);
        return r;
    }

    synchronized JsonObject login(JsonObject q) {
        JsonObject dr = null;
        for (JsonObject x : drivers) if (s(q, "username", "").equals(s(x, "username"))) dr = x;
        if (dr == null || !s(q, "password", "").equals(s(dr, "password"))) return ok(false, "wrong username or password");
        return logOn(dr, s(q, "device_id", ""));
    }

    private JsonObject logOn(JsonObject dr, String device) {
        String old = s(dr, "device_id", "");
        if (!old.isEmpty() && !old.equals(device)) {
            JsonObject off = new JsonObject();
            off.addProperty("status", "OFF");
            off.addProperty("device_id", old);
            emitAll("DRVLOGOFF", off);
        }
        dr.addProperty("device_id", device);
        dr.addProperty("token", UUID.randomUUID().toString());
        JsonObject r = ok(true, "login ok");
        r.addProperty("myToken", s(dr, "token"));
        r.add("data", profile(dr));
        return r;
    }

    synchronized JsonObject sendSmsUp(JsonObject q) {
        JsonObject dr = null;
        for (JsonObject x : drivers) if (s(q, "citizenid", "").equals(s(x, "citizenid"))) dr = x;
        if (dr == null) return ok(false, "citizen id not found");
        String otp = String.format("%04d", (int) (ids.incrementAndGet() % 10000));
        dr.addProperty("otp", otp);
        JsonObject r = ok(true, "OTP sent to " + s(dr, "phone"));
        JsonObject data = new JsonObject();
        data.addProperty("username", s(dr, "username"));
        r.add("data", data);
        return r;
    }

    synchronized JsonObject changePassword(JsonObject q) {
        JsonObject dr = null;
        for (JsonObject x : drivers) if (s(q, "username", "").equals(s(x, "username"))) dr = x;
        if (dr == null) return ok(false, "user not found");
        String otp = s(dr, "otp");
        if (otp == null || !otp.equals(s(q, "otp_number"))) return ok(false, "wrong OTP");
        if (s(q, "password", "").isEmpty()) return ok(false, "password is required");
        dr.remove("otp");
        dr.addProperty("password", s(q, "password"));
        return logOn(dr, s(q, "device_id", ""));
    }

    synchronized JsonObject getAllCityGarage(JsonObject q) {
        Map<String, JsonObject> byProvince = new LinkedHashMap<>();
        for (JsonObject g : garages) {
            JsonObject p = byProvince.get(s(g, "province"));
            if (p == null) {
                p = new JsonObject();
                JsonObject id = new JsonObject();
                id.addProperty("province", s(g, "province"));
                id.addProperty("provinceid", g.get("provinceid").getAsInt());
                p.add("_id", id);
                p.addProperty("count", 0);
                p.add("garagelist", new JsonArray());
                byProvince.put(s(g, "province"), p);
            }
            p.getAsJsonArray("garagelist").add(garageJson(g));
            p.addProperty("count", p.getAsJsonArray("garagelist").size());
        }
        JsonObject r = ok(true, "");
        JsonArray a = new JsonArray();
        for (JsonObject p : byProvince.values()) a.add(p);
        r.add("data", a);
        return r;
    }

    synchronized JsonObject getAllGarage(JsonObject q, String base) {
        JsonObject r = ok(true, "");
        JsonArray data = new JsonArray();
        for (JsonObject g : garages) {
            JsonObject o = garageJson(g);
            o.addProperty("ProvinceID", g.get("provinceid").getAsInt());
            o.addProperty("name", s(g, "name"));
            o.addProperty("phone", s(g, "phone"));
            data.add(o);
        }
        JsonArray types = new JsonArray();
        for (JsonObject t : cartypes) {
            JsonObject o = new JsonObject();
            o.addProperty("th", s(t, "th"));
            o.addProperty("en", s(t, "en"));
            o.addProperty("img", base + "/image/cartype/" + s(t, "img") + ".png");
            o.addProperty("img_active", base + "/image/cartype/" + s(t, "img_active") + ".png");
            types.add(o);
        }
        r.add("data", data);
        r.add("cartype", types);
        return r;
    }

    synchronized JsonObject announcement(JsonObject q) {
        String type = s(q, "anntype", "");
        JsonObject found = null;
        for (JsonObject a : announcements) if (type.equals(s(a, "anntype"))) found = a;
        JsonObject r = ok(found != null, found != null ? "" : "no announcement of type " + type);
        JsonObject data = found != null ? found.deepCopy() : new JsonObject();
        if (found == null) {
            data.addProperty("anntype", type);
            data.addProperty("topic", "");
            data.addProperty("detail", "");
        }
        r.add("data", data);
        return r;
    }

    synchronized JsonObject updateProfile(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null) return ok(false, "driver not found");
        for (String k : new String[]{"taxiID", "phone", "allowpsgcontact", "carplate", "address", "province", "district",
                "tambon", "zipcode", "cartype", "carcolor", "outbound", "carryon", "english"}) {
            if (q.has(k) && !q.get(k).isJsonNull()) dr.add(k, q.get(k));
        }
        if (garage(s(q, "cgroup")) != null) dr.addProperty("_id_garage", s(garage(s(q, "cgroup")), "_id"));
        return ok(true, "profile updated");
    }

    // ------------------------------------------------------------------ status

    /** The answer of changeOnOFF / checksameaccount (ChangeStatusWrapper). */
    private JsonObject statusAnswer(JsonObject dr, String msg) {
        JsonObject r = ok(true, msg);
        r.addProperty("myToken", s(dr, "token"));
        JsonObject data = profile(dr);
        data.addProperty("password", s(dr, "password"));
        JsonObject g = garage(s(dr, "_id_garage"));
        if (g != null) data.add("_id_garage", garageJson(g));
        r.add("data", data);
        return r;
    }

    synchronized JsonObject changeOnOff(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null) return ok(false, "driver not found");
        if (!sameDevice(dr, q)) return ok(false, "this account is logged in on another device");
        String want = s(q, "status", "OFF");
        if ("ON".equals(want) && "N".equals(s(dr, "active"))) return ok(false, "this account is deactivated");
        /* getStatus answers the approval in place of the duty status, and the app sends that answer back here */
        if (!("ON".equals(want) && inJob(dr)) && !want.matches("APPROVED|DISAPPROVE|PENDING")) dr.addProperty("status", want);
        if (d(q, "curlat") != 0 || d(q, "curlng") != 0) {
            dr.addProperty("curlat", d(q, "curlat"));
            dr.addProperty("curlng", d(q, "curlng"));
        }
        return statusAnswer(dr, "status " + s(dr, "status"));
    }

    synchronized JsonObject checkSameAccount(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null) return ok(false, "driver not found");
        if (!sameDevice(dr, q)) return ok(false, "this account is logged in on another device");
        return statusAnswer(dr, "same account");
    }

    synchronized JsonObject checkSameCarPlate(JsonObject q) {
        String plate = s(q, "carplate", "");
        JsonArray same = new JsonArray();
        for (JsonObject dr : drivers) {
            if (dr == driver(s(q, "_id")) || !plate.equals(s(dr, "carplate")) || "OFF".equals(s(dr, "status"))) continue;
            JsonObject t = new JsonObject();
            for (String k : new String[]{"_id", "fname", "lname", "carplate", "phone", "status"}) t.addProperty(k, s(dr, k));
            JsonObject g = garage(s(dr, "_id_garage"));
            t.addProperty("cgroup", g == null ? "" : s(g, "cgroup"));
            t.addProperty("cgroupname", g == null ? "" : s(g, "cgroupname"));
            t.addProperty("cprovincename", g == null ? "" : s(g, "cprovincename"));
            same.add(t);
        }
        JsonObject r = ok(same.size() == 0, same.size() == 0 ? "" : "this car plate is in use by another driver");
        r.add("data", same);
        return r;
    }

    /** getStatus: approval, activity, job and call-centre offer of the driver, with credit figures. */
    synchronized JsonObject getStatus(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null) {
            JsonObject r = ok(false, "driver not found");
            r.addProperty("target", "REGISTRATION");
            return r;
        }
        if (!sameDevice(dr, q)) {
            JsonObject r = ok(false, "this account is logged in on another device");
            r.addProperty("target", "BLANKPROFILE");
            return r;
        }
        if (d(q, "curlat") != 0 || d(q, "curlng") != 0) {
            dr.addProperty("curlat", d(q, "curlat"));
            dr.addProperty("curlng", d(q, "curlng"));
        }
        long now = System.currentTimeMillis();
        String approval = s(dr, "approval", "APPROVED");
        JsonObject r = ok(true, "N".equals(s(dr, "active")) ? "this account is deactivated"
                : "DISAPPROVE".equals(approval) ? "registration not approved: please check your name, birth date and phone" : "");
        r.addProperty("appversion", s(config, "appversion"));
        r.addProperty("beamOKappversion", s(config, "beamOKappversion"));
        r.addProperty("timeappleft", Math.max(0, (long) d(dr, "timeapp_end") - now));
        r.addProperty("drv_wallet", wallet(dr));
        r.addProperty("serviceCharge", config.get("serviceCharge").getAsInt());
        r.addProperty("methodText", s(config, "methodText"));
        JsonObject g = garage(s(dr, "_id_garage"));
        r.addProperty("ccwaitingtime", g == null ? 0 : g.get("ccwaitingtime").getAsLong());
        JsonObject data = new JsonObject();
        data.addProperty("_id", s(dr, "_id"));
        data.addProperty("status", "APPROVED".equals(approval) ? s(dr, "status", "OFF") : approval);
        data.addProperty("active", s(dr, "active", "Y"));
        data.addProperty("moneyapp", wallet(dr));
        boolean free = wallet(dr) >= config.get("MoneyPerUseAPP").getAsInt() || d(dr, "timeapp_end") > now;
        data.addProperty("useappfree", free ? "Y" : "N");
        data.addProperty("useappfreemsg", free ? "" : "not enough credit to use the app");
        data.addProperty("curlat", s(dr, "curlat"));
        data.addProperty("curlng", s(dr, "curlng"));
        JsonObject job = dr.has("job") ? passenger(s(dr, "job")) : null;
        JsonObject offer = dr.has("offer") ? passenger(s(dr, "offer")) : null;
        JsonObject shown = offer != null ? offer : job;
        data.addProperty("msgstatus", offer != null ? "NEW" : "");
        data.addProperty("msgtimeout", g == null ? 0 : g.get("ccwaitingtime").getAsLong());
        data.addProperty("psg_id", shown == null ? "" : s(shown, "_id"));
        /* an offer is presented as a queue job: the app gives only QUEUE/ADVANCE offers the countdown and take/deny */
        data.addProperty("jobtype", shown == null ? "" : offer != null ? "QUEUE" : s(shown, "jobtype", "QUEUE"));
        data.addProperty("msgphone", shown == null ? "" : s(shown, "phone", ""));
        data.addProperty("psg_curaddr", shown == null ? "" : s(shown, "curaddr", ""));
        data.addProperty("psg_destination", shown == null ? "" : s(shown, "destination", ""));
        data.addProperty("psg_detail", shown == null ? "" : s(shown, "detail", ""));
        data.addProperty("curaddr", shown == null ? "" : s(shown, "curaddr", ""));
        data.addProperty("destination", shown == null ? "" : s(shown, "destination", ""));
        data.addProperty("detail", shown == null ? "" : s(shown, "detail", ""));
        data.addProperty("job_id", shown == null ? "" : s(shown, "_id"));
        if (shown != null) data.addProperty("createdvia", s(shown, "createdvia", ""));
        r.add("data", data);
        return r;
    }

    synchronized JsonObject updateLatLng(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null) return ok(false, "driver not found");
        dr.addProperty("curlat", d(q, "curlat"));
        dr.addProperty("curlng", d(q, "curlng"));
        dr.addProperty("degree", d(q, "degree"));
        dr.addProperty("accuracy", d(q, "accuracy"));
        return ok(true, "location stored");
    }

    synchronized void socketLatLng(String id, double lat, double lng) {
        JsonObject dr = driver(id);
        if (dr == null) return;
        dr.addProperty("curlat", lat);
        dr.addProperty("curlng", lng);
    }

    synchronized String socketOnline(String id, boolean online) {
        JsonObject dr = driver(id);
        if (dr == null) return null;
        dr.addProperty("online", online);
        return room(dr);
    }

    // ------------------------------------------------------------------ passengers and jobs

    private JsonObject passengerJson(JsonObject p, double lat, double lng) {
        JsonObject o = p.deepCopy();
        o.remove("jobtype");
        o.addProperty("cur_dist", Math.round(km(lat, lng, d(p, "curlat"), d(p, "curlng")) * 100) / 100.0);
        o.addProperty("assigned", !"WAITING".equals(s(p, "status")));
        if ("Person".equals(s(p, "psgtype"))) o.addProperty("serviceCharge", config.get("serviceCharge").getAsFloat());
        JsonArray around = new JsonArray();
        for (JsonObject dr : drivers) {
            if (!"ON".equals(s(dr, "status"))) continue;
            JsonObject a = new JsonObject();
            a.addProperty("_id", s(dr, "_id"));
            a.addProperty("dist_km", Math.round(km(d(dr, "curlat"), d(dr, "curlng"), d(p, "curlat"), d(p, "curlng")) * 100) / 100.0);
            around.add(a);
        }
        o.add("drvarroundlist", around);
        return o;
    }

    synchronized JsonObject searchPassenger(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null) return ok(false, "driver not found");
        final double lat = d(q, "curlat") != 0 || d(q, "curlng") != 0 ? d(q, "curlat") : d(dr, "curlat");
        final double lng = d(q, "curlat") != 0 || d(q, "curlng") != 0 ? d(q, "curlng") : d(dr, "curlng");
        dr.addProperty("curlat", lat);
        dr.addProperty("curlng", lng);
        JsonObject r = ok(true, "");
        r.addProperty("drvstatus", s(dr, "status", "OFF"));
        JsonArray data = new JsonArray(), hotel = new JsonArray();
        if ("ON".equals(s(dr, "status"))) {
            JsonObject g = garage(s(dr, "_id_garage"));
            double radius = g == null ? 0 : g.get("drvsearchpsgradian").getAsDouble();
            int amount = g == null ? 0 : g.get("drvsearchpsgamount").getAsInt();
            List<JsonObject> waiting = new ArrayList<>();
            for (JsonObject p : passengers) {
                if (!"WAITING".equals(s(p, "status")) || p.has("offer_to")) continue;
                if (radius > 0 && km(lat, lng, d(p, "curlat"), d(p, "curlng")) > radius) continue;
                waiting.add(p);
            }
            Collections.sort(waiting, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(km(lat, lng, d(a, "curlat"), d(a, "curlng")), km(lat, lng, d(b, "curlat"), d(b, "curlng")));
                }
            });
            for (JsonObject p : waiting) {
                if (amount > 0 && data.size() + hotel.size() >= amount) break;
                ("Hotel".equals(s(p, "psgtype")) ? hotel : data).add(passengerJson(p, lat, lng));
            }
        }
        r.add("data", data);
        r.add("datahotel", hotel);
        return r;
    }

    /** acceptCall / acceptHotel: reserves a waiting passenger for this driver only. */
    synchronized JsonObject accept(JsonObject q, boolean hotel) {
        JsonObject dr = driver(s(q, "_id"));
        JsonObject p = passenger(s(q, "psg_id") != null ? s(q, "psg_id") : s(q, "passengerID"));
        if (dr == null || p == null) return ok(false, "driver or passenger not found");
        if (hotel != "Hotel".equals(s(p, "psgtype"))) return ok(false, "wrong passenger type");
        if (!"WAITING".equals(s(p, "status"))) return ok(false, "this passenger was taken by another driver");
        if (inJob(dr)) return ok(false, "finish your current job first");
        p.addProperty("status", "ASSIGNED");
        p.addProperty("drv_id", s(dr, "_id"));
        p.addProperty("jobtype", hotel ? "HOTEL" : "PASSENGER");
        p.addProperty("assigned_at", iso(System.currentTimeMillis()));
        dr.addProperty("job", s(p, "_id"));
        dr.addProperty("status", "ASSIGNED");
        JsonObject re = new JsonObject();
        re.addProperty("psg_id", s(p, "_id"));
        re.addProperty("drv_id", s(dr, "_id"));
        emitAll("onJobReAssign", re);
        JsonObject r = ok(true, "passenger reserved");
        JsonObject data = new JsonObject();
        data.addProperty("_id", s(p, "_id"));
        data.addProperty("status", "ASSIGNED");
        r.add("data", data);
        return r;
    }

    private JsonObject currentJob(JsonObject q, JsonObject dr) {
        if (dr == null || !dr.has("job")) return null;
        String want = s(q, "psg_id");
        if (want != null && !want.equals(s(dr, "job"))) return null;
        return passenger(s(dr, "job"));
    }

    synchronized JsonObject pick(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        JsonObject p = currentJob(q, dr);
        if (p == null) return ok(false, "no such job");
        p.addProperty("status", "PICK");
        p.addProperty("picked_at", iso(System.currentTimeMillis()));
        dr.addProperty("status", "PICK");
        JsonObject r = ok(true, "passenger picked up");
        JsonObject data = new JsonObject();
        data.addProperty("_id", s(p, "_id"));
        data.addProperty("status", "PICK");
        r.add("data", data);
        return r;
    }

    synchronized JsonObject endTrip(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        JsonObject p = currentJob(q, dr);
        if (p == null) return ok(false, "no such job");
        for (String k : new String[]{"fare", "toll", "booking_cost", "total_cost", "total_dist", "total_time", "discount_cost", "discount_unit", "pay_ch_recv", "currency"}) {
            if (q.has(k)) p.add(k, q.get(k));
        }
        if (d(q, "curlat") != 0 || d(q, "curlng") != 0) {
            p.addProperty("deslat", d(q, "curlat"));
            p.addProperty("deslng", d(q, "curlng"));
        }
        p.addProperty("status", "DROP");
        dr.addProperty("status", "DROP");
        JsonObject r = ok(true, "trip ended");
        JsonObject data = new JsonObject();
        data.addProperty("_id", s(p, "_id"));
        data.addProperty("status", "DROP");
        r.add("data", data);
        return r;
    }

    /** driverEndTask: closes the job into history, takes the service charge from the credit, driver back ON. */
    synchronized JsonObject endTask(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        JsonObject p = currentJob(q, dr);
        if (p == null) return ok(false, "no such job");
        finishJob(dr, p, "FINISHED");
        int charge = config.get("serviceCharge").getAsInt();
        if (charge > 0) addTransaction(dr, "dec", charge);
        JsonObject r = ok(true, "job closed");
        JsonObject data = new JsonObject();
        data.addProperty("_id", s(dr, "_id"));
        data.addProperty("status", s(dr, "status"));
        data.addProperty("active", s(dr, "active", "Y"));
        data.addProperty("moneyapp", wallet(dr));
        r.add("data", data);
        r.addProperty("drv_wallet", wallet(dr));
        return r;
    }

    private void finishJob(JsonObject dr, JsonObject p, String status) {
        JsonObject h = new JsonObject();
        h.addProperty("_id", "h" + newId());
        h.addProperty("driver_id", s(dr, "_id"));
        h.addProperty("type", "CALLCENTER".equals(s(p, "jobtype")) ? "CALLCENTER" : "PASSENGER");
        h.addProperty("status", status);
        h.addProperty("created", iso(System.currentTimeMillis()));
        for (String k : new String[]{"curaddr", "destination", "curlat", "curlng", "deslat", "deslng", "psg_phone", "phone", "displayName",
                "fare", "toll", "booking_cost", "total_cost", "total_dist", "total_time", "psgtype", "createdvia", "tips"}) {
            if (p.has(k)) h.add(k, p.get(k));
        }
        h.addProperty("psg_id", s(p, "_id"));
        if (!h.has("fare")) h.addProperty("fare", 0);
        if (!h.has("booking_cost")) h.addProperty("booking_cost", 0);
        history.add(h);
        passengers.remove(p);
        dr.remove("job");
        dr.addProperty("status", "ON");
    }

    /** cancelCall / cancelHotel / CancelCallCenter: frees the driver; a street or hotel passenger waits again. */
    synchronized JsonObject cancel(JsonObject q, String kind) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null) return ok(false, "driver not found");
        String psg = s(q, "psg_id");
        JsonObject p = passenger(psg);
        if (p == null || !s(dr, "_id").equals(s(p, "drv_id"))) return ok(false, "no such job");
        if ("CALLCENTER".equals(kind)) {
            finishJob(dr, p, "CANCELLED");
        } else {
            p.addProperty("status", "WAITING");
            p.remove("drv_id");
            p.remove("jobtype");
            dr.remove("job");
            dr.addProperty("status", "ON");
        }
        return ok(true, "job cancelled");
    }

    /** gotdispatchaction: the driver's answer (Y accept; N, T, R decline) to a call-centre offer. */
    synchronized JsonObject dispatchAction(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null) return ok(false, "driver not found");
        String psg = s(q, "passengerID", s(q, "psg_id"));
        JsonObject p = passenger(psg);
        JsonObject r = ok(true, "");
        JsonObject data = new JsonObject();
        r.add("data", data);
        if (p == null || !psg.equals(s(dr, "offer"))) {
            data.addProperty("psg_id", "");
            data.addProperty("jobtype", p == null ? "CALLCENTER" : s(p, "jobtype", "CALLCENTER"));
            data.addProperty("status", "CANCELLED");
            r.addProperty("msg", "the call centre withdrew this job");
            return r;
        }
        dr.remove("offer");
        p.remove("offer_to");
        if ("Y".equals(s(q, "drv_action"))) {
            p.addProperty("status", "ASSIGNED");
            p.addProperty("drv_id", s(dr, "_id"));
            dr.addProperty("job", psg);
            dr.addProperty("status", "ASSIGNED");
            data.addProperty("psg_id", psg);
            data.addProperty("jobtype", "CALLCENTER");
            data.addProperty("status", "ASSIGNED");
            data.addProperty("msgphone", s(p, "phone", ""));
            data.addProperty("curaddr", s(p, "curaddr", ""));
            data.addProperty("destination", s(p, "destination", ""));
            data.addProperty("detail", s(p, "detail", ""));
            data.addProperty("psg_curaddr", s(p, "curaddr", ""));
            data.addProperty("psg_destination", s(p, "destination", ""));
            data.addProperty("psg_detail", s(p, "detail", ""));
            data.addProperty("job_id", psg);
            JsonObject re = new JsonObject();
            re.addProperty("psg_id", psg);
            re.addProperty("drv_id", s(dr, "_id"));
            emitAll("onJobReAssign", re);
        } else {
            p.addProperty("declined_by", s(dr, "_id"));
            data.addProperty("psg_id", "");
            data.addProperty("jobtype", "");
            data.addProperty("status", s(dr, "status"));
        }
        return r;
    }

    synchronized JsonObject jobDetail(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        String id = s(q, "job_id");
        JsonObject p = passenger(id);
        if (p == null) for (JsonObject h : history) if (id != null && (id.equals(s(h, "_id")) || id.equals(s(h, "psg_id")))) p = h;
        if (dr == null || p == null) return ok(false, "job not found");
        JsonObject r = ok(true, "");
        r.add("data", p.deepCopy());
        return r;
    }

    synchronized JsonObject requestCancelJob(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        JsonObject p = passenger(s(q, "passengerID"));
        if (dr == null || p == null || !s(dr, "_id").equals(s(p, "drv_id"))) return ok(false, "no such job");
        p.addProperty("cancel_requested", s(q, "jobcancelmessage", ""));
        return ok(true, "cancel request sent");
    }

    // ------------------------------------------------------------------ car, comments

    synchronized JsonObject returnCar(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null) return ok(false, "driver not found");
        JsonObject rc = new JsonObject();
        rc.addProperty("carreturn", s(q, "carreturn", "N"));
        rc.addProperty("carreturnwhere", s(q, "carreturnwhere", ""));
        dr.add("returncar", rc);
        JsonObject r = ok(true, "");
        JsonObject data = new JsonObject();
        data.addProperty("_id", s(dr, "_id"));
        data.addProperty("device_id", s(dr, "device_id"));
        data.addProperty("carreturn", s(rc, "carreturn"));
        data.addProperty("carreturnwhere", s(rc, "carreturnwhere"));
        data.addProperty("status", s(rc, "carreturn"));
        data.addProperty("updated", iso(System.currentTimeMillis()));
        r.add("data", data);
        return r;
    }

    synchronized JsonObject sendComment(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null) return ok(false, "driver not found");
        if (s(q, "comment", "").trim().isEmpty()) return ok(false, "comment is empty");
        if (!dr.has("comments")) dr.add("comments", new JsonArray());
        dr.getAsJsonArray("comments").add(q.deepCopy());
        return ok(true, "comment sent");
    }

    synchronized JsonObject brokenReport(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null) return ok(false, "driver not found");
        JsonObject b = new JsonObject();
        b.addProperty("_id", newId());
        b.add("brokenname", q.has("brokenname") ? q.get("brokenname") : new JsonArray());
        b.addProperty("brokendetail", s(q, "brokendetail", ""));
        b.addProperty("curlat", d(q, "curlat"));
        b.addProperty("curlng", d(q, "curlng"));
        b.add("images", new JsonArray());
        dr.add("broken", b);
        JsonObject r = ok(true, "report received");
        JsonObject data = new JsonObject();
        data.addProperty("_id", s(b, "_id"));
        r.add("data", data);
        return r;
    }

    synchronized JsonObject brokenCancel(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null || !dr.has("broken")) return ok(false, "no open report");
        dr.remove("broken");
        return ok(true, "report cancelled");
    }

    /** A multipart upload: stores the file and links it to the driver (car, face, licence, broken report). */
    synchronized JsonObject upload(String kind, String driverId, String fileName, byte[] bytes) {
        JsonObject dr = driver(driverId);
        if (dr == null) return ok(false, "driver not found");
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = kind + "_" + newId() + ext;
        images.put("driver/" + name, bytes);
        if ("broken".equals(kind)) {
            if (!dr.has("broken")) return ok(false, "no open report");
            dr.getAsJsonObject("broken").getAsJsonArray("images").add(name);
        } else {
            dr.addProperty("img" + kind, name);
        }
        JsonObject r = ok(true, "uploaded");
        JsonObject data = new JsonObject();
        data.addProperty("imgname", name);
        r.add("data", data);
        return r;
    }

    synchronized byte[] image(String path) {
        return images.get(path);
    }

    // ------------------------------------------------------------------ credit

    synchronized JsonObject creditInfo(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null) return ok(false, "driver not found");
        JsonObject r = ok(true, "");
        r.add("data", creditJson(dr));
        return r;
    }

    private JsonObject creditJson(JsonObject dr) {
        JsonObject data = new JsonObject();
        data.addProperty("drv_wallet", (float) wallet(dr));
        data.addProperty("serviceCharge", config.get("serviceCharge").getAsFloat());
        data.addProperty("methodText", s(config, "methodText"));
        data.addProperty("MoneyPerUseAPP", config.get("MoneyPerUseAPP").getAsFloat());
        data.addProperty("drvSearchPsgInterval", Math.max(1, config.get("drvSearchPsgInterval").getAsInt()));
        data.addProperty("drvGetstatusInterval", Math.max(1, config.get("drvGetstatusInterval").getAsInt()));
        data.addProperty("drv_shift", dr.has("drv_shift") ? dr.get("drv_shift").getAsInt() : 0);
        data.addProperty("shift_start", (long) d(dr, "shift_start"));
        data.addProperty("shift_end", (long) d(dr, "shift_end"));
        return data;
    }

    synchronized JsonObject buyShift(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null) return ok(false, "driver not found");
        int price = config.get("shiftPrice").getAsInt();
        long now = System.currentTimeMillis();
        if (d(dr, "shift_end") > now) {
            JsonObject r = ok(false, "a shift is already running");
            r.add("data", creditJson(dr));
            return r;
        }
        if (wallet(dr) < price) {
            JsonObject r = ok(false, "not enough credit");
            r.add("data", creditJson(dr));
            return r;
        }
        addTransaction(dr, "dec", price);
        dr.addProperty("shift_start", now);
        dr.addProperty("shift_end", now + config.get("shiftHours").getAsLong() * 3600000L);
        dr.addProperty("drv_shift", (dr.has("drv_shift") ? dr.get("drv_shift").getAsInt() : 0) + 1);
        JsonObject r = ok(true, "shift bought");
        r.add("data", creditJson(dr));
        return r;
    }

    /** askAPPcharge: pays MoneyPerUseAPP from the credit for another period of app use. */
    synchronized JsonObject appCharge(JsonObject q) {
        JsonObject dr = driver(s(q, "_id"));
        if (dr == null) return ok(false, "driver not found");
        int price = config.get("MoneyPerUseAPP").getAsInt();
        JsonObject r;
        if (!"Y".equals(s(q, "drv_ans"))) {
            r = ok(false, "not confirmed");
        } else if (wallet(dr) < price) {
            r = ok(false, "not enough credit");
        } else {
            addTransaction(dr, "dec", price);
            long now = System.currentTimeMillis();
            dr.addProperty("timeapp_end", Math.max(now, (long) d(dr, "timeapp_end")) + config.get("useAppMinutes").getAsLong() * 60000L);
            r = ok(true, "charged " + price);
        }
        JsonObject data = new JsonObject();
        data.addProperty("moneyapp", wallet(dr));
        data.addProperty("status", s(dr, "status"));
        data.addProperty("active", s(dr, "active", "Y"));
        r.add("data", data);
        r.addProperty("drv_wallet", wallet(dr));
        r.addProperty("timeappleft", Math.max(0, (long) d(dr, "timeapp_end") - System.currentTimeMillis()));
        return r;
    }

    synchronized JsonObject transactionList(Map<String, String> form) {
        JsonObject dr = driver(form.get("driverId"));
        if (dr == null) return ok(false, "driver not found");
        String date = form.get("date") == null ? "" : form.get("date");
        String type = form.get("type") == null ? "all" : form.get("type");
        JsonArray list = new JsonArray();
        for (int i = transactions.size() - 1; i >= 0; i--) {
            JsonObject t = transactions.get(i);
            if (!s(dr, "_id").equals(s(t, "driver_id"))) continue;
            if (!date.isEmpty() && !s(t, "datetime", "").startsWith(date)) continue;
            if (!"all".equals(type) && !type.equals(s(t, "type"))) continue;
            JsonObject o = t.deepCopy();
            o.remove("driver_id");
            list.add(o);
        }
        JsonObject r = ok(true, "");
        JsonObject data = new JsonObject();
        data.addProperty("wallet", wallet(dr));
        data.add("transactions", list);
        r.add("data", data);
        return r;
    }

    JsonObject lastSevenDays() {
        JsonObject r = ok(true, "");
        JsonArray a = new JsonArray();
        SimpleDateFormat label = new SimpleDateFormat("dd/MM/yyyy", Locale.US), key = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            Date day = new Date(now - i * 86400000L);
            JsonObject o = new JsonObject();
            o.addProperty("dateString", label.format(day));
            o.addProperty("date", key.format(day));
            a.add(o);
        }
        r.add("data", a);
        return r;
    }

    // ------------------------------------------------------------------ history

    synchronized JsonObject historyList(JsonObject q) {
        JsonObject dr = driver(s(q, "driver_id"));
        if (dr == null) return ok(false, "driver not found");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject h : history) if (s(dr, "_id").equals(s(h, "driver_id"))) mine.add(h);
        Collections.sort(mine, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return s(b, "created", "").compareTo(s(a, "created", ""));
            }
        });
        int from = 0;
        String last = s(q, "last_history_id");
        if (last != null) for (int i = 0; i < mine.size(); i++) if (last.equals(s(mine.get(i), "_id"))) from = i + 1;
        JsonArray page = new JsonArray();
        for (int i = from; i < mine.size() && page.size() < 10; i++) {
            JsonObject h = mine.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("_id", s(h, "_id"));
            item.addProperty("type", s(h, "type"));
            item.addProperty("status", s(h, "status"));
            item.addProperty("created", s(h, "created"));
            JsonObject job = new JsonObject();
            job.addProperty("_id", s(h, "_id"));
            job.addProperty("curaddr", s(h, "curaddr", ""));
            job.addProperty("destination", s(h, "destination", ""));
            job.addProperty("created", s(h, "created"));
            item.add("PASSENGER".equals(s(h, "type")) ? "_passengerJobDetail" : "_callcenterId", job);
            page.add(item);
        }
        JsonObject r = ok(true, "");
        r.add("data", page);
        return r;
    }

    synchronized JsonObject historyDetail(JsonObject q) {
        String id = s(q, "id", s(q, "_id"));
        for (JsonObject h : history) {
            if (id == null || !id.equals(s(h, "_id"))) continue;
            if (s(q, "type") != null && !s(q, "type").equals(s(h, "type"))) break;
            JsonObject r = ok(true, "");
            JsonObject data = h.deepCopy();
            data.remove("driver_id");
            data.addProperty("jobtype", s(h, "type"));
            r.add("data", data);
            return r;
        }
        return ok(false, "history item not found");
    }

    // ------------------------------------------------------------------ notifications

    private boolean forDriver(JsonObject n, JsonObject dr) {
        String cg = s(n, "cgroup", "all");
        JsonObject g = garage(s(dr, "_id_garage"));
        return "all".equals(cg) || cg.equals(s(dr, "_id")) || (g != null && cg.equals(s(g, "cgroup")));
    }

    synchronized JsonObject syncNotifications(JsonObject q) {
        JsonObject dr = driver(s(q, "id"));
        if (dr == null) return ok(false, "driver not found");
        Map<String, String> st = notificationState.get(s(dr, "_id"));
        if (st == null) notificationState.put(s(dr, "_id"), st = new HashMap<>());
        if (q.has("notificationList") && q.get("notificationList").isJsonArray()) {
            for (JsonElement e : q.getAsJsonArray("notificationList")) {
                JsonObject n = e.getAsJsonObject();
                String id = s(n, "_id", s(n, "ref_id"));
                if (id != null && s(n, "status") != null && !"UNREAD".equals(s(n, "status"))) st.put(id, s(n, "status"));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject n : notifications) {
            if (!forDriver(n, dr)) continue;
            JsonObject o = n.deepCopy();
            o.addProperty("status", st.containsKey(s(n, "_id")) ? st.get(s(n, "_id")) : "UNREAD");
            o.addProperty("admin", true);
            if (!o.has("image_url")) o.addProperty("image_url", "");
            list.add(o);
        }
        JsonObject r = ok(true, "");
        r.addProperty("success", true);
        r.add("data", list);
        return r;
    }

    synchronized JsonObject updateNotification(JsonObject q) {
        JsonObject dr = driver(s(q, "id"));
        JsonObject n = q.has("notification") && q.get("notification").isJsonObject() ? q.getAsJsonObject("notification") : null;
        String nid = n == null ? null : s(n, "_id", s(n, "ref_id"));
        if (dr == null || nid == null || s(n, "status") == null) return ok(false, "nothing to update");
        Map<String, String> st = notificationState.get(s(dr, "_id"));
        if (st == null) notificationState.put(s(dr, "_id"), st = new HashMap<>());
        st.put(nid, s(n, "status"));
        return ok(true, "notification " + s(n, "status"));
    }

    // ------------------------------------------------------------------ booking host

    synchronized JsonObject bookingGps(String auth, JsonObject q) {
        JsonObject r = new JsonObject();
        String fleet = q.has("fleet") ? s(q.getAsJsonObject("fleet"), "fleet_id") : null;
        boolean known = false;
        for (JsonObject dr : drivers) {
            if (auth != null && !auth.isEmpty() && auth.equals(s(dr, "fleet_auth")) && s(config, "fleet_id", "").equals(fleet)
                    && s(q, "citizen_id", "").equals(s(dr, "citizenid"))) known = true;
        }
        if (known) gpsPosts.add(q);
        r.addProperty("code", known ? "200" : "401");
        r.addProperty("message", known ? "position stored" : "unknown fleet, driver or authorization");
        return r;
    }

    // ------------------------------------------------------------------ back office

    synchronized void approveDriver(String id) {
        JsonObject dr = driver(id);
        if (dr == null) throw new IllegalArgumentException("no driver " + id);
        dr.addProperty("approval", "APPROVED");
        dr.addProperty("active", "Y");
        JsonObject on = profile(dr);
        emitAll("DRVLOGON", on);
        getStatusNudge(dr);
    }

    synchronized void disapproveDriver(String id) {
        JsonObject dr = driver(id);
        if (dr == null) throw new IllegalArgumentException("no driver " + id);
        dr.addProperty("approval", "DISAPPROVE");
        getStatusNudge(dr);
    }

    synchronized void setAppVersion(String version) {
        config.addProperty("appversion", version);
    }

    synchronized void setDriverActive(String id, boolean active) {
        JsonObject dr = driver(id);
        if (dr == null) throw new IllegalArgumentException("no driver " + id);
        dr.addProperty("active", active ? "Y" : "N");
        getStatusNudge(dr);
    }

    /** The back office sets a driver's car plate (two drivers may end up sharing one). */
    synchronized void setCarPlate(String id, String carplate) {
        JsonObject dr = driver(id);
        if (dr == null) throw new IllegalArgumentException("no driver " + id);
        dr.addProperty("carplate", carplate);
    }

    synchronized void addCredit(String id, int amount) {
        JsonObject dr = driver(id);
        if (dr == null) throw new IllegalArgumentException("no driver " + id);
        addTransaction(dr, amount >= 0 ? "inc" : "dec", Math.abs(amount));
    }

    private void getStatusNudge(JsonObject dr) {
        JsonObject o = new JsonObject();
        o.addProperty("device_id", s(dr, "device_id", ""));
        emitAll("DRVGETSTATUS", o);
    }

    /** Adds a waiting passenger ("Person" or "Hotel") and wakes the drivers on duty within their garage's radius. */
    synchronized String addWaitingPassenger(String psgtype, double lat, double lng, String curaddr, String destination, String detail, int tips) {
        JsonObject p = new JsonObject();
        String id = "p" + newId();
        p.addProperty("_id", id);
        p.addProperty("psgtype", psgtype);
        p.addProperty("status", "WAITING");
        p.addProperty("curlat", lat);
        p.addProperty("curlng", lng);
        p.addProperty("curaddr", curaddr);
        p.addProperty("destination", destination);
        p.addProperty("detail", detail == null ? "" : detail);
        p.addProperty("tips", tips);
        p.addProperty("phone", "0890000000");
        p.addProperty("createdvia", "Hotel".equals(psgtype) ? "HOTEL" : "APP");
        p.addProperty("createdjob", String.valueOf(System.currentTimeMillis()));
        passengers.add(p);
        for (JsonObject dr : drivers) {
            if (!"ON".equals(s(dr, "status"))) continue;
            JsonObject g = garage(s(dr, "_id_garage"));
            double radius = g == null ? 0 : g.get("drvsearchpsgradian").getAsDouble();
            if (radius > 0 && km(d(dr, "curlat"), d(dr, "curlng"), lat, lng) > radius) continue;
            JsonObject w = new JsonObject();
            w.addProperty("title", "New passenger");
            w.addProperty("message", curaddr + " -> " + destination);
            emit(room(dr), "WAKEUP_DEVICE", w);
        }
        return id;
    }

    /** Offers a call-centre job to one driver; the app sees it on its next getStatus (DRVGETSTATUS asks for that). */
    synchronized String addCallCentreOffer(String driverId, String curaddr, String destination, String detail, String phone, int tips) {
        JsonObject dr = driver(driverId);
        if (dr == null) throw new IllegalArgumentException("no driver " + driverId);
        JsonObject p = new JsonObject();
        String id = "c" + newId();
        p.addProperty("_id", id);
        p.addProperty("psgtype", "Person");
        p.addProperty("jobtype", "CALLCENTER");
        p.addProperty("status", "WAITING");
        p.addProperty("offer_to", s(dr, "_id"));
        p.addProperty("curaddr", curaddr);
        p.addProperty("destination", destination);
        p.addProperty("detail", detail == null ? "" : detail);
        p.addProperty("phone", phone == null ? "" : phone);
        p.addProperty("tips", tips);
        p.addProperty("createdvia", "CALLCENTER");
        p.addProperty("createdjob", String.valueOf(System.currentTimeMillis()));
        passengers.add(p);
        dr.addProperty("offer", id);
        getStatusNudge(dr);
        return id;
    }

    /** The call centre takes an unanswered offer back; the app is told through onJobReAssign. */
    synchronized void withdrawCallCentreOffer(String psgId) {
        JsonObject p = passenger(psgId);
        if (p == null) return;
        JsonObject dr = driver(s(p, "offer_to"));
        if (dr != null && psgId.equals(s(dr, "offer"))) dr.remove("offer");
        passengers.remove(p);
        JsonObject re = new JsonObject();
        re.addProperty("psg_id", psgId);
        re.addProperty("drv_id", "");
        emitAll("onJobReAssign", re);
    }

    /** Stores a notification for a garage group ("all", a cgroup or a driver _id) and sends it to those drivers' sockets. */
    synchronized String sendNotification(String cgroup, String type, String title, String message, String imageUrl) {
        JsonObject n = new JsonObject();
        String id = "n" + newId();
        n.addProperty("_id", id);
        n.addProperty("title", title);
        n.addProperty("message", message);
        n.addProperty("image_url", imageUrl == null ? "" : imageUrl);
        n.addProperty("type", type);
        n.addProperty("cgroup", cgroup);
        n.addProperty("created", iso(System.currentTimeMillis()));
        notifications.add(n);
        for (JsonObject dr : drivers) if (forDriver(n, dr)) emit(room(dr), "new notification", n);
        return id;
    }

    /** A copy of a driver's record as the server holds it (status, wallet, job, offer, ...), for checks in tests. */
    synchronized JsonObject driverRecord(String id) {
        JsonObject dr = driver(id);
        if (dr == null) return null;
        JsonObject o = dr.deepCopy();
        o.add("notifications", new Gson().toJsonTree(notificationState.get(s(dr, "_id"))));
        return o;
    }

    synchronized JsonObject passengerRecord(String id) {
        JsonObject p = passenger(id);
        return p == null ? null : p.deepCopy();
    }
}
