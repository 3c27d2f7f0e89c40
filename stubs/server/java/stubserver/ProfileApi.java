package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Profile paths: the signed-in user's details, head photos (the user's own or a relative's, stored
 * and served under /files/), log-out, and the fixed help articles and legal pages that the app's
 * HttpBaseUrl names (the vendor's news site and legal pages, stood in for by plain pages).
 */
class ProfileApi {
    private static final Map<String, String> ARTICLES = new HashMap<>();
    private static final Map<String, String> LEGAL = new HashMap<>();

    static {
        ARTICLES.put("387", "How to bind a device");
        ARTICLES.put("389", "Status explained");
        ARTICLES.put("390", "Daily report");
        ARTICLES.put("391", "How to change or unbind a device");
        ARTICLES.put("392", "How to read the daily report");
        ARTICLES.put("393", "First use");
        ARTICLES.put("394", "FAQ");
        ARTICLES.put("437", "Daily report");
        ARTICLES.put("442", "Daily report");
        LEGAL.put("disclaimer.html", "Disclaimer");
        LEGAL.put("seclusion.html", "Privacy policy");
    }

    static void register(AppServer s) {
        s.route("/app/user/modify", req -> {
            AppServer.User user = s.user(req.userCode());
            if (user == null) {
                return AppServer.reply("201", null);
            }
            if (req.json.has("userName")) {
                user.userName = req.str("userName");
            }
            if (req.json.has("email")) {
                user.email = req.str("email");
            }
            if (req.json.has("birthday")) {
                user.birthday = req.str("birthday");
            }
            if (req.json.has("sex")) {
                user.sex = req.str("sex");
            }
            return AppServer.ok(null);
        });
        s.route("/app/user/headImg/headImg", req -> {
            Map<String, String> names = new HashMap<>();
            Map<String, byte[]> parts = AppServer.multipart(req, names);
            if (parts == null) {
                parts = new HashMap<>();
            }
            byte[] img = parts.get("imgFile");
            String code = parts.containsKey("userCode") ? new String(parts.get("userCode"), StandardCharsets.UTF_8) : null;
            String me = req.headers.get("usercode");
            AppServer.User user = me == null || me.equals(code) ? s.user(code) : null;
            AppServer.Relative relative = user == null ? s.relative(code) : null;
            if (relative != null && me != null && !me.equals(relative.userCode)) {
                relative = null;
            }
            if (img == null || img.length == 0 || (user == null && relative == null)) {
                return AppServer.reply("201", null);
            }
            String name = names.getOrDefault("imgFile", "").replaceAll("[^A-Za-z0-9._-]", "");
            String url = s.storeFile(s.newCode("F") + "-" + (name.isEmpty() ? "head.png" : name), img);
            if (user != null) {
                user.headImgUrl = url;
            } else {
                relative.userImgUrl = url;
            }
            return AppServer.ok(url);
        });
        s.route("/app/logout", req -> {
            AppServer.User user = s.user(req.userCode());
            if (user == null) {
                return AppServer.reply("201", null);
            }
            s.say("Logged out: " + user.userCode);
            return AppServer.ok(null);
        });
        s.route("/portal/bsharearticle/appArticle.html", req -> page(ARTICLES.get(req.query.get("aid"))));
        s.route("/legal/", req -> page(LEGAL.get(req.path.substring("/legal/".length()))));
    }

    static AppServer.Raw page(String title) {
        if (title == null) {
            return AppServer.notFound();
        }
        return new AppServer.Raw(200, "text/html; charset=utf-8",
                ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
