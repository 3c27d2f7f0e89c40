package stubserver;

/**
 * Wi-Fi set-up path: once the phone has put a monitor on Wi-Fi, it reports the device's Wi-Fi
 * status, which is kept on the relative bound to that device (home reads it from there).
 */
class WifiApi {

    static void register(AppServer s) {
        s.route("/app/user/updateDeviceWifiStatus", req -> {
            String macId = req.str("macId");
            String status = req.str("wifiStatus");
            if (macId == null || status == null || status.isEmpty()) {
                return AppServer.reply("100", null);
            }
            AppServer.Relative r = s.boundTo(macId);
            if (r == null) {
                return AppServer.reply("400", null);
            }
            r.wifiStatus = status;
            return AppServer.ok(null);
        });
    }
}
