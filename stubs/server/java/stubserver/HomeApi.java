/*
 * Serves the app's home-screen data from fixture JSON: each relative's card, real-time readings
 * and paged alarm events per monitor, the latest version with a package to download, and banner
 * articles with pictures and a page for each. register first copies monitors.json's "users" and
 * "relatives" into the server's shared state, then adds routes that read that state, monitors.json
 * and nights.json on every call. The real-time route steps through a monitor's heart and breath
 * arrays one value per poll, wrapping at the end, using the static POLLS count kept per device id
 * and shared by all callers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the vendor server's home paths: the relatives' cards (/userkin/list), the monitors'
 * real-time values (/userkin/device) and alarm events (/userkin/warnlist), all read from
 * monitors.json and nights.json; the latest app version (seed.json) with a generated package to
 * download; the news site's banner articles (articles.json) with generated pictures and a plain
 * page for each. Until the binding paths land, monitors.json's "users" and "relatives" are
 * seeded into the server's state.
 */
class HomeApi {
    /** Polls per device: each /userkin/device call moves on to the monitor's next reading. */
    private static final Map<String, Integer> POLLS = new HashMap<>();

    static void register(AppServer s) throws IOException {
        JsonObject articles = AppServer.readJson("articles.json");
        for (JsonElement e : list(s.monitors, "users")) {
            AppServer.User u = AppServer.GSON.fromJson(e, AppServer.User.class);
            s.users.putIfAbsent(u.userCode, u);
        }
        for (JsonElement e : list(s.monitors, "relatives")) {
            s.relatives.add(AppServer.GSON.fromJson(e, AppServer.Relative.class));
        }
        s.route("/app/userkin/list", req -> {
            JsonArray out = new JsonArray();
            for (AppServer.Relative r : s.relatives) {
                if (r.userCode != null && r.userCode.equals(req.userCode())) {
                    out.add(card(s, r, out.size() + 1));
                }
            }
            return AppServer.ok(out);
        });
        s.route("/app/userkin/device", req -> {
            AppServer.Relative r = s.relative(req.str("careUserCode"));
            JsonObject device = r == null ? null : device(s, r.macId);
            if (device == null) {
                return AppServer.reply("1", null);
            }
            return AppServer.ok(realTime(s, r, device));
        });
        s.route("/app/userkin/warnlist", req -> {
            AppServer.Relative r = s.relative(req.str("careUserCode"));
            if (r == null) {
                return AppServer.reply("1", null);
            }
            JsonObject device = device(s, r.macId);
            List<JsonObject> events = new ArrayList<>();
            for (JsonElement e : device == null ? new JsonArray() : device.getAsJsonArray("alarms")) {
                JsonObject o = new JsonObject();
                o.addProperty("careUserCode", r.careUserCode);
                o.addProperty("macId", r.macId);
                o.add("type", e.getAsJsonObject().get("type"));
                o.add("warnTime", e.getAsJsonObject().get("time"));
                events.add(o);
            }
            events.sort((a, b) -> b.get("warnTime").getAsString().compareTo(a.get("warnTime").getAsString()));
            int size = number(req.str("pageSize"), 10), page = number(req.str("pageNo"), 1);
            JsonArray result = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < Math.min(page * size, events.size()); i++) {
                result.add(events.get(i));
            }
            JsonObject body = new JsonObject();
            body.add("result", result);
            body.addProperty("pages", (events.size() + size - 1) / size);
            body.addProperty("pageNum", page);
            return AppServer.ok(body);
        });
        s.route("/app/common/version/latest", req -> {
            JsonObject v = s.seed.getAsJsonObject("version");
            JsonObject body = new JsonObject();
            body.addProperty("appType", "android");
            body.addProperty("version", v.get("versionName").getAsString());
            body.addProperty("versionId", v.get("versionCode").getAsInt());
            body.addProperty("forceUpdate", "N");
            body.addProperty("downloadUrl", s.baseUrl() + "/download/" + v.get("file").getAsString());
            return AppServer.ok(body);
        });
        s.route("/download/", req -> {
            JsonObject v = s.seed.getAsJsonObject("version");
            if (!req.path.equals("/download/" + v.get("file").getAsString())) {
                return new AppServer.Raw(404, "text/plain", new byte[0]);
            }
            return new AppServer.Raw(200, "application/vnd.android.package-archive", archive(v));
        });
        s.route("/GLA1/article/gars", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : list(articles, req.query.get("rid"))) {
                JsonObject a = e.getAsJsonObject(), article = new JsonObject(), item = new JsonObject();
                String aid = a.get("aid").getAsString();
                article.addProperty("aid", aid);
                article.add("atitle", a.get("atitle"));
                article.addProperty("appath", s.storeFile("article_" + aid + ".png",
                        picture(Integer.parseInt(a.get("colour").getAsString(), 16))));
                item.add("article", article);
                list.add(item);
            }
            JsonObject data = new JsonObject(), out = new JsonObject();
            data.add("list", list);
            out.add("data", data);
            return out;
        });
        s.route("/portal/bsharearticle/bsharearticle_kinsl.html", req -> {
            for (Map.Entry<String, JsonElement> group : articles.entrySet()) {
                for (JsonElement e : group.getValue().getAsJsonArray()) {
                    if (e.getAsJsonObject().get("aid").getAsString().equals(req.query.get("aid"))) {
                        return ProfileApi.page(e.getAsJsonObject().get("atitle").getAsString());
                    }
                }
            }
            return ProfileApi.page(null);
        });
    }

    /** One relative as the home cards read it: careUser, deviceBase and lastReport. */
    private static JsonObject card(AppServer s, AppServer.Relative r, int careId) {
        JsonObject device = device(s, r.macId);
        JsonObject careUser = new JsonObject(), base = new JsonObject(), last = new JsonObject();
        careUser.addProperty("careId", careId);
        careUser.addProperty("userCode", r.userCode);
        careUser.addProperty("careUserCode", r.careUserCode);
        careUser.addProperty("careUserName", r.careUserName);
        careUser.addProperty("userImgUrl", r.userImgUrl);
        careUser.addProperty("userImg", r.userImgUrl == null ? null : r.userImgUrl.substring(r.userImgUrl.lastIndexOf('/') + 1));
        careUser.addProperty("macId", device == null ? null : r.macId);
        careUser.addProperty("isOwner", "Y");
        String status = device == null ? "unbind" : device.get("netStatus").getAsString();
        base.addProperty("macId", device == null ? null : r.macId);
        base.addProperty("netStatus", status);
        base.addProperty("status", device == null ? "0" : "1"); // the device awake ("1") or dormant ("0"), not its net status
        base.addProperty("batteryValue", device == null ? "0" : device.get("batteryValue").getAsString());
        base.addProperty("chargeStatus", device == null ? "uncharged" : device.get("chargeStatus").getAsString());
        base.addProperty("wifiStatus", r.wifiStatus);
        if (device != null) {
            careUser.add("typeCodeHub", device.get("type"));
            careUser.add("wifiName", device.get("wifiName"));
            JsonObject night = null;
            for (JsonElement e : list(s.nights.getAsJsonObject("nights"), r.macId)) {
                String date = e.getAsJsonObject().get("date").getAsString();
                if (night == null || date.compareTo(night.get("date").getAsString()) > 0) {
                    night = e.getAsJsonObject();
                }
            }
            if (night != null) {
                String date = night.get("date").getAsString();
                last.addProperty("careUserCode", r.careUserCode);
                last.addProperty("macId", r.macId);
                last.addProperty("reportDate", date);
                last.addProperty("reportCode", night.has("reportCode") ? night.get("reportCode").getAsString() : r.macId + "-" + date);
                last.addProperty("score", night.get("score").getAsString());
            }
        }
        JsonObject o = new JsonObject();
        o.add("careUser", careUser);
        o.add("deviceBase", base);
        o.add("lastReport", last);
        return o;
    }

    /** The monitor's next reading, with the status the app shows computed from it. */
    private static JsonObject realTime(AppServer s, AppServer.Relative r, JsonObject device) {
        int n = POLLS.merge(r.macId, 1, Integer::sum) - 1;
        JsonArray hearts = device.getAsJsonArray("heart"), breaths = device.getAsJsonArray("breath");
        int heart = hearts.get(n % hearts.size()).getAsInt(), breath = breaths.get(n % breaths.size()).getAsInt();
        JsonArray hr = s.monitors.getAsJsonObject("ranges").getAsJsonArray("heart");
        JsonArray br = s.monitors.getAsJsonObject("ranges").getAsJsonArray("breath");
        int h0 = hr.get(0).getAsInt(), h1 = hr.get(1).getAsInt(), b0 = br.get(0).getAsInt(), b1 = br.get(1).getAsInt();
        String net = device.get("netStatus").getAsString();
        boolean inBed = device.get("inBed").getAsBoolean();
        boolean heartOut = heart < h0 || heart > h1, breathOut = breath < b0 || breath > b1;
        String display = "off".equals(net) || "bluetoothOff".equals(net) ? net : !inBed ? "noman"
                : breath == 0 ? "stopBreath" : heartOut && breathOut ? "exception"
                : breath < b0 ? "slowBreath" : breath > b1 ? "overBreath"
                : heart < h0 ? "slowHeart" : heart > h1 ? "overHeart" : "normal";
        JsonObject info = new JsonObject(), careUser = new JsonObject(), ranges = new JsonObject();
        info.addProperty("macId", r.macId);
        info.addProperty("netStatus", net);
        info.addProperty("status", net);
        info.add("batteryValue", device.get("batteryValue"));
        info.add("chargeStatus", device.get("chargeStatus"));
        info.add("bodyMove", device.get("bodyMove"));
        info.addProperty("noMan", inBed ? "N" : "Y");
        info.addProperty("heartRate", String.valueOf(heart));
        info.addProperty("breatRate", String.valueOf(breath));
        info.addProperty("displayStatus", display);
        careUser.addProperty("careUserCode", r.careUserCode);
        careUser.addProperty("careUserName", r.careUserName);
        careUser.addProperty("userCode", r.userCode);
        careUser.addProperty("macId", r.macId);
        ranges.addProperty("heartRateStart", h0);
        ranges.addProperty("heartRateEnd", h1);
        ranges.addProperty("breatRateStart", b0);
        ranges.addProperty("breatRateEnd", b1);
        JsonObject body = new JsonObject();
        body.add("careUser", careUser);
        body.add("deviceInfo", info);
        body.add("heathValue", ranges);
        return body;
    }

    private static JsonObject device(AppServer s, String macId) {
        JsonObject devices = s.monitors.getAsJsonObject("devices");
        return macId != null && devices.has(macId) ? devices.getAsJsonObject(macId) : null;
    }

    private static JsonArray list(JsonObject o, String key) {
        return key != null && o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The package of the latest version: a zip naming the version, with generated content. */
    private static byte[] archive(JsonObject version) throws IOException {
        // The download is a zip holding only a version file and 64 KiB of random bytes seeded by
        // versionCode, sent with the Android package content type; unlike a real release package
        // it has no manifest or code, so Android cannot install it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.properties"));
            zip.write(("versionName=" + version.get("versionName").getAsString() + "\nversionCode="
                    + version.get("versionCode").getAsInt() + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("payload.bin"));
            byte[] payload = new byte[64 * 1024];
            new Random(version.get("versionCode").getAsInt()).nextBytes(payload);
            zip.write(payload);
        }
        return bytes.toByteArray();
    }

    private static byte[] picture(int rgb) throws IOException {
        // Each article picture is a flat 640 by 320 PNG in the article's hex colour, standing in
        // for real banner images.
        BufferedImage image = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 640, 320);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
