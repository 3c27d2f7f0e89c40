/*
 * Registers the account paths on the AppServer it is given. The handlers read fields through
 * Req.str and keep their state in the server's users, smsCodes and relatives. An SMS code is keyed
 * by country code and phone; checksms replaces it with "verified", and register or resetPassword
 * remove that mark, so one successful check allows one sign-up or one reset.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Account paths: phone check, SMS codes, sign-up, log-in, password reset, country codes and the
 * help-menu list. Sending an SMS is an outside service: the code is written to the server's output.
 */
class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(AppServer s) {
        s.route("/app/common/menus", req -> AppServer.ok(menus(s)));
        s.route("/h5/", req -> new AppServer.Raw(200, "text/html; charset=utf-8",
                ("<html><body><h1>" + req.path.substring(4) + "</h1></body></html>").getBytes("UTF-8")));
        s.route("/app/common/country", req -> AppServer.ok(s.seed.get("countries")));
        s.route("/app/checkPhone", req -> AppServer.reply(byPhone(s, req) != null ? "202" : "203", null));
        s.route("/app/common/sendsms", req -> {
            String phone = req.str("phone");
            if (phone == null || phone.isEmpty()) {
                return AppServer.reply("100", null);
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.smsCodes.put(key(req), code);
            s.say("SMS to +" + req.str("countryCode") + " " + phone + ": code " + code);
            return AppServer.ok(null);
        });
        s.route("/app/common/checksms", req -> {
            String code = s.smsCodes.get(key(req));
            if (code == null || !code.equals(req.str("verifyCode"))) {
                return AppServer.reply("103", null);
            }
            s.smsCodes.put(key(req), "verified");
            return AppServer.reply("102", null);
        });
        s.route("/app/register", req -> {
            JsonObject u = req.json.getAsJsonObject("user");
            AppServer.Req inner = new AppServer.Req();
            inner.json = u;
            if (u == null || byPhone(s, inner) != null || !"verified".equals(s.smsCodes.remove(key(inner)))) {
                return AppServer.reply("200", null);
            }
            AppServer.User user = new AppServer.User();
            user.userCode = s.newCode("U");
            user.phone = inner.str("phone");
            user.countryCode = inner.str("countryCode");
            user.userName = inner.str("userName");
            user.password = req.str("password");
            s.users.put(user.userCode, user);
            return AppServer.ok(userBody(s, user));
        });
        s.route("/app/login", req -> {
            AppServer.User user = byPhone(s, req, req.str("loginName"));
            if (user == null || !user.password.equals(req.str("password"))) {
                return AppServer.reply("201", null);
            }
            return AppServer.ok(userBody(s, user));
        });
        s.route("/app/resetPassword", req -> {
            String phone = req.str("loginname") != null ? req.str("loginname") : req.str("loginName");
            AppServer.User user = byPhone(s, req, phone);
            AppServer.Req check = new AppServer.Req();
            check.json.addProperty("countryCode", req.str("countryCode"));
            check.json.addProperty("phone", phone);
            if (user == null || !"verified".equals(s.smsCodes.remove(key(check)))) {
                return AppServer.reply("200", null);
            }
            user.password = req.str("password");
            return AppServer.ok(userBody(s, user));
        });
    }

    private static String key(AppServer.Req req) {
        return req.str("countryCode") + " " + req.str("phone");
    }

    static AppServer.User byPhone(AppServer s, AppServer.Req req) {
        return byPhone(s, req, req.str("phone"));
    }

    static AppServer.User byPhone(AppServer s, AppServer.Req req, String phone) {
        for (AppServer.User u : s.users.values()) {
            if (u.phone.equals(phone) && u.countryCode.equals(req.str("countryCode"))) {
                return u;
            }
        }
        return null;
    }

    /** The user as the app's UserTable reads it. */
    static JsonObject userBody(AppServer s, AppServer.User user) {
        JsonObject o = AppServer.GSON.toJsonTree(user).getAsJsonObject();
        o.remove("password");
        boolean bound = false;
        for (AppServer.Relative r : s.relatives) {
            bound |= user.userCode.equals(r.userCode) && r.macId != null;
        }
        o.addProperty("hasDeviceBound", bound);
        return o;
    }

    /** The seed's help menus, their page paths put on this server. */
    private static JsonArray menus(AppServer s) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("menus")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("url", s.baseUrl() + m.get("url").getAsString());
            out.add(m);
        }
        return out;
    }
}
