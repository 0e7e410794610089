package com.torrovan.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import io.socket.emitter.Emitter;
import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

/**
 * Stands in for every outside server the app talks to, on one HTTPS port of 127.0.0.1: the taxi back end
 * (REST under /service/..., multipart uploads, /image/..., the /topup/ page, socket.io),
 * the app store's page (/store/apps/details), the booking host's GPS feed (/api/b2b/taxi/gps) and the map
 * engine's configuration, tiles and floor-plan list. Answers come from {@link State}; the map part from
 * {@link MapService}.
 *
 * Use: {@code int port = StandInServer.start();} (port from the host:port in system property taxiapp.server,
 * else standin.port, else a free one, and then taxiapp.server is set to 127.0.0.1:port), the back-office calls
 * below, {@code StandInServer.stop()}. TLS key: system property standin.keystore (PKCS12, password changeit),
 * else keystore.p12 beside javax.net.ssl.trustStore; made by stubs/server/make-keystore.sh. Seed data:
 * system property standin.data, else stubs/server/data.json under the working directory.
 *
 * Under Robolectric this class is loaded again inside the sandbox; its static calls then forward to the
 * copy loaded by the system class loader, so the server runs outside the sandbox (real clock, real org.json).
 */
public class StandInServer {

    private static Server server;
    private static State state;
    private static int port;

    // ------------------------------------------------------------------ public API

    public static synchronized int start() throws Exception {
        if (outside()) return (Integer) forward("start");
        if (server != null) return port;
        String data = System.getProperty("standin.data", "stubs/server/data.json");
        state = new State(Paths.get(data).toAbsolutePath());
        EngineIoServer eio = new EngineIoServer(EngineIoServerOptions.newFromDefault().setPingInterval(25000).setPingTimeout(60000));
        SocketIoServer sio = new SocketIoServer(eio);
        final SocketIoNamespace ns = sio.namespace("/");
        ns.on("connection", new Emitter.Listener() {
            public void call(Object... args) {
                wire((SocketIoSocket) args[0]);
            }
        });
        state.emitter = new State.Emitter() {
            public void emit(String room, String event, JsonObject payload) {
                ns.broadcast(room, event, orgJson(payload));
            }
        };

        server = new Server();
        SslContextFactory.Server ssl = new SslContextFactory.Server();
        ssl.setKeyStorePath(keystore());
        ssl.setKeyStorePassword("changeit");
        ssl.setKeyStoreType("PKCS12");
        HttpConfiguration http = new HttpConfiguration();
        SecureRequestCustomizer src = new SecureRequestCustomizer();
        src.setSniHostCheck(false);
        http.addCustomizer(src);
        ServerConnector connector = new ServerConnector(server, new SslConnectionFactory(ssl, "http/1.1"), new HttpConnectionFactory(http));
        connector.setHost("127.0.0.1");
        connector.setPort(wantedPort());
        server.addConnector(connector);

        ServletContextHandler ctx = new ServletContextHandler();
        ctx.setContextPath("/");
        ctx.addServlet(new ServletHolder(new SocketServlet(eio)), "/socket.io/*");
        ServletHolder rest = new ServletHolder(new RestServlet());
        rest.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
        ctx.addServlet(rest, "/*");
        server.setHandler(ctx);
        server.start();
        port = connector.getLocalPort();
        String setting = System.getProperty("taxiapp.server");
        if (setting == null || setting.isEmpty()) System.setProperty("taxiapp.server", "127.0.0.1:" + port);
        return port;
    }

    public static synchronized void stop() throws Exception {
        if (outside()) { forward("stop"); return; }
        if (server != null) server.stop();
        server = null;
        state = null;
    }

    /** Base address, e.g. https://127.0.0.1:8443 */
    public static String url() throws Exception {
        if (outside()) return (String) forward("url");
        return "https://127.0.0.1:" + port;
    }

    public static void approveDriver(String driverId) throws Exception {
        if (outside()) { forward("approveDriver", driverId); return; }
        state.approveDriver(driverId);
        state.flush();
    }

    public static void disapproveDriver(String driverId) throws Exception {
        if (outside()) { forward("disapproveDriver", driverId); return; }
        state.disapproveDriver(driverId);
        state.flush();
    }

    public static void deactivateDriver(String driverId) throws Exception {
        if (outside()) { forward("deactivateDriver", driverId); return; }
        state.setDriverActive(driverId, false);
        state.flush();
    }

    public static void activateDriver(String driverId) throws Exception {
        if (outside()) { forward("activateDriver", driverId); return; }
        state.setDriverActive(driverId, true);
        state.flush();
    }

    /** Publishes a new app version: loadconfig and getStatus answer it as appversion. */
    public static void setAppVersion(String version) throws Exception {
        if (outside()) { forward("setAppVersion", version); return; }
        state.setAppVersion(version);
    }

    /** From now until the next start, uploads are answered 503, as a back end that is overloaded. */
    public static void refuseUploads() throws Exception {
        if (outside()) { forward("refuseUploads"); return; }
        state.uploadsRefused = true;
    }

    public static void setCarPlate(String driverId, String carplate) throws Exception {
        if (outside()) { forward("setCarPlate", driverId, carplate); return; }
        state.setCarPlate(driverId, carplate);
    }

    /** Tops up (amount > 0) or takes (amount < 0) credit, recorded as a transaction. */
    public static void addCredit(String driverId, int amount) throws Exception {
        if (outside()) { forward("addCredit", driverId, amount); return; }
        state.addCredit(driverId, amount);
    }

    /** psgtype "Person" or "Hotel"; returns the passenger _id. Wakes drivers on duty nearby (WAKEUP_DEVICE). */
    public static String addWaitingPassenger(String psgtype, double lat, double lng, String curaddr, String destination,
                                             String detail, int tips) throws Exception {
        if (outside()) return (String) forward("addWaitingPassenger", psgtype, lat, lng, curaddr, destination, detail, tips);
        String id = state.addWaitingPassenger(psgtype, lat, lng, curaddr, destination, detail, tips);
        state.flush();
        return id;
    }

    /** Offers a call-centre job to the driver (DRVGETSTATUS); returns the job's passenger _id. */
    public static String addCallCentreOffer(String driverId, String curaddr, String destination, String detail, String phone, int tips) throws Exception {
        if (outside()) return (String) forward("addCallCentreOffer", driverId, curaddr, destination, detail, phone, tips);
        String id = state.addCallCentreOffer(driverId, curaddr, destination, detail, phone, tips);
        state.flush();
        return id;
    }

    public static void withdrawCallCentreOffer(String psgId) throws Exception {
        if (outside()) { forward("withdrawCallCentreOffer", psgId); return; }
        state.withdrawCallCentreOffer(psgId);
        state.flush();
    }

    /** cgroup: "all", a garage cgroup or a driver _id; type: announce/promotion/accounting. Returns the _id. */
    public static String sendNotification(String cgroup, String type, String title, String message, String imageUrl) throws Exception {
        if (outside()) return (String) forward("sendNotification", cgroup, type, title, message, imageUrl);
        String id = state.sendNotification(cgroup, type, title, message, imageUrl);
        state.flush();
        return id;
    }

    /** The driver's record as JSON text (status, wallet, job, offer, device_id, ...), or null. */
    public static String driverRecord(String driverId) throws Exception {
        if (outside()) return (String) forward("driverRecord", driverId);
        JsonObject o = state.driverRecord(driverId);
        return o == null ? null : o.toString();
    }

    /** A waiting or running passenger/job as JSON text, or null once finished. */
    public static String passengerRecord(String psgId) throws Exception {
        if (outside()) return (String) forward("passengerRecord", psgId);
        JsonObject o = state.passengerRecord(psgId);
        return o == null ? null : o.toString();
    }

    /** The GPS posts the booking host accepted, oldest first, as a JSON array text. */
    public static String gpsPosts() throws Exception {
        if (outside()) return (String) forward("gpsPosts");
        synchronized (state) {
            return state.gpsPosts.toString();
        }
    }

    // ------------------------------------------------------------------ plumbing

    private static boolean outside() {
        return StandInServer.class.getClassLoader() != ClassLoader.getSystemClassLoader();
    }

    private static Object forward(String name, Object... args) throws Exception {
        Class<?> c = Class.forName(StandInServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    return m.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static int wantedPort() {
        String setting = System.getProperty("taxiapp.server", "");
        if (setting.contains(":")) return Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1).trim());
        return Integer.parseInt(System.getProperty("standin.port", "0"));
    }

    private static String keystore() {
        String ks = System.getProperty("standin.keystore");
        if (ks == null && System.getProperty("javax.net.ssl.trustStore") != null) {
            ks = new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(), "keystore.p12").getPath();
        }
        if (ks == null || !new File(ks).isFile()) {
            throw new IllegalStateException("no TLS key store (" + ks + "): run stubs/server/make-keystore.sh DIR and set standin.keystore");
        }
        return ks;
    }

    /**
     * Socket payload. The app's engine.io client UTF-8-decodes each text packet once more after reading the
     * HTTP body (engine.io protocol 3), which engine.io-server does not encode for; so each string is sent as its
     * UTF-8 bytes, one char per byte.
     */
    static JSONObject orgJson(JsonObject o) {
        try {
            return new JSONObject(utf8Chars(o.toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String utf8Chars(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        char[] c = new char[b.length];
        for (int i = 0; i < b.length; i++) c[i] = (char) (b[i] & 0xff);
        return new String(c);
    }

    private static JsonObject gson(Object arg) {
        try {
            return new JsonParser().parse(String.valueOf(arg)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** socket.io events the app sends. */
    private static void wire(final SocketIoSocket socket) {
        final State st = state;
        socket.on("BACKGROUND_START", new Emitter.Listener() {
            public void call(Object... args) {
                /* in its room before anyone reads it online, so a wake sent once it is online reaches it */
                synchronized (st) {
                    String room = st.socketOnline(args.length > 0 ? String.valueOf(args[0]) : null, true);
                    if (room != null) socket.joinRoom(room);
                }
            }
        });
        socket.on("BACKGROUND_TERMINATE", new Emitter.Listener() {
            public void call(Object... args) {
                String room = st.socketOnline(args.length > 0 ? String.valueOf(args[0]) : null, false);
                if (room != null) socket.leaveRoom(room);
            }
        });
        socket.on("UPDATE_LAT_LNG", new Emitter.Listener() {
            public void call(Object... args) {
                if (args.length == 0) return;
                JsonObject o = gson(args[0]);
                st.socketLatLng(State.s(o, "id"), State.d(o, "latitude"), State.d(o, "longitude"));
            }
        });
    }

    static class SocketServlet extends HttpServlet {
        final EngineIoServer eio;

        SocketServlet(EngineIoServer eio) {
            this.eio = eio;
        }

        /**
         * Polling answers go out as text (as if the client had asked b64=1): engine.io-server's binary payload
         * keeps only the low byte of each character, which breaks Thai text.
         */
        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            eio.handleRequest(new HttpServletRequestWrapper(req) {
                @Override
                public String getQueryString() {
                    String q = super.getQueryString();
                    return q == null ? "b64=1" : q.contains("b64=") ? q : q + "&b64=1";
                }

                @Override
                public String getParameter(String name) {
                    return "b64".equals(name) && super.getParameter(name) == null ? "1" : super.getParameter(name);
                }
            }, resp);
        }
    }

    /** Every other path: dispatches on the path to State / MapService. */
    static class RestServlet extends HttpServlet {

        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            State st = state;
            String path = req.getRequestURI();
            String base = req.getScheme() + "://" + req.getHeader("Host");
            try {
                if (path.startsWith("/service/drivercs/") || path.startsWith("/service/ubeam/") || path.startsWith("/service/driver/")) {
                    String name = path.substring(path.lastIndexOf('/') + 1);
                    if (path.startsWith("/service/drivercs/notification/")) name = "notification/" + name;
                    String ct = req.getContentType() == null ? "" : req.getContentType();
                    if (ct.startsWith("multipart/") && st.uploadsRefused) {
                        read(req.getInputStream());
                        resp.sendError(503);
                    } else if (ct.startsWith("multipart/")) {
                        json(resp, upload(st, name, req));
                    } else if (ct.startsWith("application/x-www-form-urlencoded") && name.equals("driverGetTransactionList")) {
                        json(resp, st.transactionList(form(body(req))));
                    } else {
                        JsonObject r = rest(st, name, gson(body(req)), base);
                        if (r == null) resp.sendError(404); else json(resp, r);
                    }
                } else if (path.startsWith("/image/")) {
                    image(st, path.substring("/image/".length()), resp);
                } else if (path.startsWith("/topup")) {
                    resp.setContentType("text/html; charset=UTF-8");
                    JsonObject dr = st.driverRecord(path.substring(path.lastIndexOf('/') + 1));
                    // No payment is ever taken here: the page always reports UNPAID and leaves the
                    // wallet as it was, unlike a real top-up page.
                    resp.getWriter().write("<html><body><h3>Top-up</h3><p>Payment not made: credit unchanged"
                            + (dr == null ? "" : " (" + dr.get("wallet").getAsInt() + ")") + ".</p><p>status: UNPAID</p></body></html>");
                } else if (path.startsWith("/invite")) {
                    resp.setContentType("text/html; charset=UTF-8");
                    resp.getWriter().write("<html><body><h3>Invite</h3><p>" + path + "</p></body></html>");
                } else if (path.equals("/api/b2b/taxi/gps")) {
                    json(resp, st.bookingGps(req.getHeader("Authorization"), gson(body(req))));
                } else if (path.equals("/store/apps/details")) {
                    resp.setContentType("text/html; charset=UTF-8");
                    // The page holds only the softwareVersion element with the configured
                    // appversion, while the app store's real page carries much more markup around
                    // it.
                    resp.getWriter().write("<html><body><div itemprop=\"softwareVersion\">" + State.s(st.config, "appversion") + "</div></body></html>");
                } else if (!MapService.handle(path, req, resp, st)) {
                    resp.sendError(404);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                resp.sendError(500, String.valueOf(e));
            } finally {
                st.flush();
            }
        }

        private static JsonObject rest(State st, String name, JsonObject q, String base) {
            switch (name) {
                case "loadconfig": return st.loadConfig(q);
                case "Login": return st.login(q);
                case "register": return st.register(q);
                case "sendSMSUP": return st.sendSmsUp(q);
                case "ChangePWDonly": return st.changePassword(q);
                case "getAllCityGarage": return st.getAllCityGarage(q);
                case "getAllGarage": return st.getAllGarage(q, base);
                case "announcementGet": return st.announcement(q);
                case "updateProfile": return st.updateProfile(q);
                case "getStatus": return st.getStatus(q);
                case "changeOnOFF": return st.changeOnOff(q);
                case "checksameaccount": return st.checkSameAccount(q);
                case "checksamecarplate": return st.checkSameCarPlate(q);
                case "searchPassenger": return st.searchPassenger(q);
                case "acceptCall": return st.accept(q, false);
                case "acceptHotel": return st.accept(q, true);
                case "pickPassenger": return st.pick(q);
                case "endTrip": return st.endTrip(q);
                case "driverEndTask": return st.endTask(q);
                case "cancelCall": return st.cancel(q, "PASSENGER");
                case "cancelHotel": return st.cancel(q, "HOTEL");
                case "CancelCallCenter": return st.cancel(q, "CALLCENTER");
                case "gotdispatchaction": return st.dispatchAction(q);
                case "getjobdetail": return st.jobDetail(q);
                case "requestCancelJob": return st.requestCancelJob(q);
                case "driverReturnCar": return st.returnCar(q);
                case "sendComment": return st.sendComment(q);
                case "brokenReport": return st.brokenReport(q);
                case "brokenCancel": return st.brokenCancel(q);
                case "GetCreditAndRoundInfo": return st.creditInfo(q);
                case "driverGetLastSevenDays": return st.lastSevenDays();
                case "drvbuyashift": return st.buyShift(q);
                case "askAPPcharge": return st.appCharge(q);
                case "getHistoryList": return st.historyList(q);
                case "getHistoryDetail": return st.historyDetail(q);
                case "notification/sync": return st.syncNotifications(q);
                case "notification/update": return st.updateNotification(q);
                case "updateLatLng": return st.updateLatLng(q);
                default: return null;
            }
        }

        private static JsonObject upload(State st, String name, HttpServletRequest req) throws IOException {
            String kind = name.equals("uploadCar") ? "car" : name.equals("uploadFace") ? "face"
                    : name.equals("uploadLicence") ? "licence" : name.equals("brokenAdd") ? "broken" : null;
            if (kind == null) return State.ok(false, "unknown upload " + name);
            try {
                Part file = req.getPart("upload");
                String id = req.getParameter("_id");
                if (id == null && req.getPart("_id") != null) id = new String(read(req.getPart("_id").getInputStream()), StandardCharsets.UTF_8);
                if (file == null) return State.ok(false, "no file");
                return st.upload(kind, id, file.getSubmittedFileName(), read(file.getInputStream()));
            } catch (javax.servlet.ServletException e) {
                return State.ok(false, "bad multipart body");
            }
        }

        private static void image(State st, String name, HttpServletResponse resp) throws IOException {
            byte[] b = st.image(name);
            if (b == null && (name.startsWith("driver/") || name.startsWith("notification/") || name.startsWith("cartype/"))) {
                b = MapService.placeholder(name);
            }
            if (b == null) { resp.sendError(404); return; }
            resp.setContentType(b.length > 3 && b[1] == 'P' && b[2] == 'N' ? "image/png" : "image/jpeg");
            resp.getOutputStream().write(b);
        }

        static void json(HttpServletResponse resp, JsonObject o) throws IOException {
            resp.setStatus(200);
            resp.setContentType("application/json; charset=UTF-8");
            resp.getOutputStream().write(o.toString().getBytes(StandardCharsets.UTF_8));
        }

        private static String body(HttpServletRequest req) throws IOException {
            return new String(read(req.getInputStream()), StandardCharsets.UTF_8);
        }

        private static Map<String, String> form(String body) throws IOException {
            Map<String, String> m = new HashMap<>();
            for (String kv : body.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            return m;
        }

        static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
