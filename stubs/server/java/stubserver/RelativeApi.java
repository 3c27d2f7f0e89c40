package stubserver;

/**
 * Relatives paths: delete a relative of the user, rename one ("300" when the user already has
 * another relative of that name), and unbind a relative's device. "100" when the relative is not
 * the user's, or the request lacks what the path needs.
 */
class RelativeApi {

    static void register(AppServer s) {
        s.route("/app/userkin/removekin", req -> {
            AppServer.Relative r = find(s, req);
            if (r == null) {
                return AppServer.reply("100", null);
            }
            s.relatives.remove(r);
            return AppServer.ok(null);
        });
        s.route("/app/userkin/editkin", req -> {
            AppServer.Relative r = find(s, req);
            String name = req.str("careUserName");
            if (r == null || name == null || name.isEmpty()) {
                return AppServer.reply("100", null);
            }
            AppServer.Relative other = s.named(r.userCode, name);
            if (other != null && other != r) {
                return AppServer.reply("300", null);
            }
            r.careUserName = name;
            return AppServer.ok(null);
        });
        s.route("/app/userkin/unbinddevice", req -> {
            AppServer.Relative r = find(s, req);
            if (r == null || r.macId == null) {
                return AppServer.reply("100", null);
            }
            r.macId = null;
            r.wifiStatus = null;
            return AppServer.ok(null);
        });
    }

    /** The signed-in user's relative named by careUserCode, or null. */
    private static AppServer.Relative find(AppServer s, AppServer.Req req) {
        AppServer.Relative r = s.relative(req.str("careUserCode"));
        return r != null && r.userCode.equals(req.userCode()) ? r : null;
    }
}
