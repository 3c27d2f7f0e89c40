package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor's app server, which can't be had here: a small HTTP server on a loopback
 * port that answers the app's paths with the envelope the app reads
 * ({"returnCode": "...", "messsageBody": ...}) and keeps the users, relatives and bindings in memory.
 * Seed data (countries, help menus, the latest app version) lie in seed.json beside it; what the
 * bedside monitors reported lies in monitors.json and nights.json. Each area of the app registers its paths from
 * its own class (AccountApi, ...).
 */
public class AppServer {
    /** One path's work: returns a JsonObject envelope, or a Raw reply. */
    public interface Api {
        Object handle(Req req) throws Exception;
    }

    /** A reply sent as it is, not in the envelope. */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static class Req {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public byte[] body;
        public JsonObject json = new JsonObject();

        public String str(String key) {
            JsonElement e = json.get(key);
            if (e == null || e.isJsonNull()) {
                return query.get(key);
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The signed-in user's code from the header, else from the body. */
        public String userCode() {
            String code = headers.get("usercode");
            return code != null ? code : str("userCode");
        }
    }

    static final Gson GSON = new Gson();
    private static AppServer shared;

    private final HttpServer http;
    private final Map<String, Api> routes = new HashMap<>();
    public final JsonObject seed;
    public final JsonObject monitors;
    /** The monitors' nightly records, per device id, from nights.json. */
    public final JsonObject nights;
    /** What the server writes out (SMS codes among it), also printed to the output stream. */
    public final List<String> outbox = Collections.synchronizedList(new ArrayList<String>());
    private final PrintStream out;

    /** The state kept across calls. */
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<Relative> relatives = new ArrayList<>();
    private int nextCode = 1;

    public static class User {
        public String userCode, phone, countryCode, userName, password, headImgUrl, email, sex, birthday;
    }

    /** A user's relative; macId is the bound monitor's id (null when none). */
    public static class Relative {
        public String careUserCode, userCode, careUserName, userImgUrl, macId, wifiStatus;
    }

    /**
     * Paths that tests set: calls to those in cutOff lose their connection with no reply, as in a
     * network failure; those in unsized are answered without a content length (chunked).
     */
    public final Set<String> cutOff = Collections.synchronizedSet(new HashSet<String>());
    public final Set<String> unsized = Collections.synchronizedSet(new HashSet<String>());

    /** Uploaded pictures, served back under /files/. */
    public final Map<String, byte[]> files = new HashMap<>();

    public String storeFile(String name, byte[] data) {
        files.put(name, data);
        return baseUrl() + "/files/" + name;
    }

    public AppServer(int port, PrintStream out) throws IOException {
        this.out = out;
        seed = readJson("seed.json");
        monitors = readJson("monitors.json");
        nights = readJson("nights.json");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        route("/files/", req -> {
            byte[] data = files.get(req.path.substring("/files/".length()));
            return data == null ? new Raw(404, "text/plain", new byte[0]) : new Raw(200, "image/png", data);
        });
        AccountApi.register(this);
        ProfileApi.register(this);
        HomeApi.register(this);
        RelativeApi.register(this);
        WifiApi.register(this);
        DeviceApi.register(this);
        ReportApi.register(this);
    }

    /** One server for the whole JVM, started on a free port; the app is pointed at it. */
    public static synchronized AppServer startShared() throws IOException {
        if (shared == null) {
            shared = new AppServer(0, System.out);
            shared.http.start();
            System.setProperty("fitsleep.server", shared.baseUrl());
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, System.out);
        server.http.start();
        System.out.println("App server replacement on " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * A path ending in "/" answers every path under it that has no route of its own. Returns the
     * path's earlier route (null if none), so a test can put it back.
     */
    public Api route(String path, Api api) {
        return routes.put(path, api);
    }

    public synchronized String newCode(String prefix) {
        return prefix + (nextCode++);
    }

    public void say(String line) {
        outbox.add(line);
        out.println(line);
    }

    public User user(String userCode) {
        return userCode == null ? null : users.get(userCode);
    }

    /** The relative of that code, or null. */
    public Relative relative(String careUserCode) {
        for (Relative r : relatives) {
            if (r.careUserCode != null && r.careUserCode.equals(careUserCode)) {
                return r;
            }
        }
        return null;
    }

    /** The relative the device is bound to (its id in any case), or null. */
    public Relative boundTo(String macId) {
        for (Relative r : relatives) {
            if (r.macId != null && r.macId.equalsIgnoreCase(macId)) {
                return r;
            }
        }
        return null;
    }

    /** The user's relative of that name, or null. */
    public Relative named(String userCode, String name) {
        for (Relative r : relatives) {
            if (r.userCode != null && r.userCode.equals(userCode) && r.careUserName != null && r.careUserName.equals(name)) {
                return r;
            }
        }
        return null;
    }

    public static JsonObject reply(String returnCode, Object body) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", returnCode);
        o.add("messsageBody", body == null ? JsonNull.INSTANCE
                : body instanceof JsonElement ? (JsonElement) body : GSON.toJsonTree(body));
        return o;
    }

    public static JsonObject ok(Object body) {
        return reply("0", body);
    }

    static Raw notFound() {
        return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** A data file beside this package (see dataDir), parsed. */
    static JsonObject readJson(String name) throws IOException {
        try (InputStreamReader r = new InputStreamReader(
                new java.io.FileInputStream(new java.io.File(dataDir(), name)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** stubs/server/java, where the data files lie beside this package, from the working directory. */
    static java.io.File dataDir() {
        return new java.io.File(System.getProperty("stubs.dir", "stubs/server/java"));
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        try {
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        req.query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                }
            }
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
            req.body = readAll(ex.getRequestBody());
            String type = req.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/json") && req.body.length > 0) {
                JsonElement e = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    req.json = e.getAsJsonObject();
                }
            }
            Api api = routes.get(req.path);
            for (Map.Entry<String, Api> r : routes.entrySet()) {
                if (api == null && r.getKey().length() > 1 && r.getKey().endsWith("/") && req.path.startsWith(r.getKey())) {
                    api = r.getValue();
                }
            }
            Object result;
            if (api == null) {
                result = notFound();
            } else {
                synchronized (this) {
                    if (cutOff.contains(req.path)) {
                        ex.close();
                        return;
                    }
                    result = api.handle(req);
                }
            }
            Raw raw = result instanceof Raw ? (Raw) result
                    : new Raw(200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : unsized.contains(req.path) ? 0 : raw.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw.body);
            }
        } catch (Exception e) {
            e.printStackTrace(out);
            byte[] b = GSON.toJson(reply("500", e.toString())).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        }
    }

    /**
     * The fields of a multipart/form-data body by name, with each file field's file name put into
     * fileNames when that is given; null when the body is none.
     */
    static Map<String, byte[]> multipart(Req req, Map<String, String> fileNames) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(req.headers.getOrDefault("content-type", ""));
        if (!b.find()) {
            return null;
        }
        Map<String, byte[]> form = new HashMap<>();
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            String name = end < 0 || !part.endsWith("\r\n") ? null : attr(part.substring(0, end), "name");
            if (name != null) {
                form.put(name, part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                String file = attr(part.substring(0, end), "filename");
                if (file != null && fileNames != null) {
                    fileNames.put(name, file);
                }
            }
        }
        return form;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
