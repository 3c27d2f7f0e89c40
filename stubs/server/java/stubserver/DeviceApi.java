package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Device paths: is an id a known monitor (monitors.json), may it be bound and of which kind ("wifi"
 * for the Wifi models), the user's relative of a name, binding a device to a new relative, moving it
 * to an existing one, whether it still needs its Wi-Fi set up ("N"; a Wi-Fi monitor that is off-line
 * in monitors.json does until the app reports it done). Qiniu's storage service, an outside service,
 * is stood in for too: the upload token, and the upload host itself (multipart POST to "/"), which
 * stores the picture under its key (served back under /files/) and answers {"key", "hash"}.
 */
class DeviceApi {
    private static final Set<String> TOKENS = new HashSet<>();

    static void register(AppServer s) {
        s.route("/app/userkin/check/deviceExists", req -> AppServer.ok(monitor(s, req.str("macId")) != null ? "Y" : "N"));
        s.route("/app/userkin/check/deviceNew", req -> {
            JsonObject m = monitor(s, req.str("macId"));
            return AppServer.ok(m == null ? "unEnter" : s.boundTo(req.str("macId")) != null ? "false" : kind(m));
        });
        s.route("/app/userkin/baseinfo/name", req -> {
            AppServer.Relative r = s.named(req.str("userCode"), req.str("careUserName"));
            return AppServer.ok(r == null ? null : body(r));
        });
        s.route("/app/userkin/binddevice", req -> {
            JsonObject m = monitor(s, req.str("macId"));
            String name = req.str("careUserName");
            if (s.user(req.str("userCode")) == null || name == null || name.trim().isEmpty()) {
                return AppServer.reply("100", null);
            }
            if (m == null || s.boundTo(req.str("macId")) != null) {
                return AppServer.reply("400", null);
            }
            if (s.named(req.str("userCode"), name) != null) {
                return AppServer.reply("300", null);
            }
            AppServer.Relative r = new AppServer.Relative();
            r.careUserCode = s.newCode("C");
            r.userCode = req.str("userCode");
            r.careUserName = name;
            r.macId = id(s, req.str("macId"));
            String img = req.str("userImg");
            r.userImgUrl = img != null && s.files.containsKey(img) ? s.baseUrl() + "/files/" + img : "";
            r.wifiStatus = wifiStatus(m);
            s.relatives.add(r);
            JsonObject fields = body(r);
            fields.addProperty("userImg", img == null ? "" : img);
            JsonObject reply = AppServer.ok(fields);
            fields.entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
            return reply;
        });
        s.route("/app/userkin/changedevice", req -> {
            JsonObject m = monitor(s, req.str("macId"));
            AppServer.Relative to = s.relative(req.str("careUserCode"));
            if (to != null && !to.userCode.equals(req.str("userCode"))) {
                to = null;
            }
            AppServer.Relative from = s.boundTo(req.str("macId"));
            if (to == null) {
                return AppServer.reply("100", null);
            }
            if (m == null || from != null && !from.userCode.equals(to.userCode)) {
                return AppServer.reply("400", null);
            }
            String wifi = from != null ? from.wifiStatus : wifiStatus(m);
            if (from != null) {
                from.macId = null;
                from.wifiStatus = null;
            }
            to.macId = id(s, req.str("macId"));
            to.wifiStatus = wifi;
            return AppServer.ok(null);
        });
        s.route("/app/userkin/check/deviceWiFiNew", req -> {
            JsonObject m = monitor(s, req.str("macId"));
            if (m == null) {
                return AppServer.reply("400", null);
            }
            AppServer.Relative r = s.boundTo(req.str("macId"));
            String status = r != null ? r.wifiStatus : wifiStatus(m);
            return AppServer.ok(status == null ? "Y" : status);
        });
        s.route("/app/user/getQiniuToken", req -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "bucket");
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            String token = "ak:sign:" + Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            TOKENS.add(token);
            JsonObject body = new JsonObject();
            body.addProperty("key", s.newCode("img") + ".png");
            body.addProperty("token", token);
            return AppServer.ok(body.toString());
        });
        s.route("/", req -> {
            Map<String, byte[]> form = "/".equals(req.path) && "POST".equals(req.method) ? AppServer.multipart(req, null) : null;
            if (form == null) {
                return AppServer.notFound();
            }
            JsonObject reply = new JsonObject();
            String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
            if (!TOKENS.contains(token) || !form.containsKey("key") || !form.containsKey("file")) {
                reply.addProperty("error", "bad token or form");
                return new AppServer.Raw(401, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
            String key = new String(form.get("key"), StandardCharsets.UTF_8);
            s.storeFile(key, form.get("file"));
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(form.get("file"));
            byte[] etag = new byte[21];
            etag[0] = 0x16;
            System.arraycopy(sha1, 0, etag, 1, 20);
            reply.addProperty("key", key);
            reply.addProperty("hash", Base64.getUrlEncoder().encodeToString(etag));
            return new AppServer.Raw(200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The monitors.json entry of a device id (any case), or null. */
    private static JsonObject monitor(AppServer s, String macId) {
        String id = id(s, macId);
        return id == null ? null : s.monitors.getAsJsonObject("devices").getAsJsonObject(id);
    }

    private static String id(AppServer s, String macId) {
        for (String id : s.monitors.getAsJsonObject("devices").keySet()) {
            if (id.equalsIgnoreCase(macId)) {
                return id;
            }
        }
        return null;
    }

    /** The first word of the model name, lower case: "WifiPillow" is a "wifi" device. */
    private static String kind(JsonObject m) {
        return m.get("type").getAsString().replaceAll("^([A-Z]?[a-z]+).*", "$1").toLowerCase();
    }

    /** A Wi-Fi monitor that is off-line still needs its Wi-Fi set up ("N"); other kinds have none. */
    private static String wifiStatus(JsonObject m) {
        return !"wifi".equals(kind(m)) ? null : "off".equals(m.get("netStatus").getAsString()) ? "N" : "Y";
    }

    private static JsonObject body(AppServer.Relative r) {
        JsonObject o = new JsonObject();
        o.addProperty("userCode", r.userCode);
        o.addProperty("careUserCode", r.careUserCode);
        o.addProperty("careUserName", r.careUserName);
        o.addProperty("macId", r.macId);
        o.addProperty("userImgUrl", r.userImgUrl);
        return o;
    }
}
