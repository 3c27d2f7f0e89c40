/*
 * Tests of setting up a device's Wi-Fi from the phone and of reading the device's UDP reply.
 * Before each test the phone is faked onto a connected 2.4 GHz network through Robolectric's Wi-Fi
 * and connectivity shadows, and the fitsleep.device property is pointed at the loopback host, then
 * cleared afterwards. The screen tests go from the home card or WifiInterActivity to
 * WifiMainActivity, type the password and send it to a MonitorDevice, then check the success or
 * failure dialog and what the stub server recorded. The last test plays the device itself on a
 * loopback socket to show which replies WiFiHelper accepts.
 */
package com.lannoria.fitsleep_nurse_gold.module.wifi;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fitsleep_nurse.greendao.UserTable;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;
import com.lannoria.fitsleep_nurse_gold.module.device.DeviceTestBase;
import com.lannoria.fitsleep_nurse_gold.module.wifi.callback.OnWiFiSettingStatusCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import stubserver.AppServer;
import stubserver.MonitorDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's Wi-Fi set-up and the check of the device's reply. */
public class WifiSetupTest extends DeviceTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone is on the 2.4 GHz network HomeNet, as a user's phone would be. */
    @Before
    public void phoneOnHomeNet() throws Exception {
        // Set before every test and cleared in noDeviceHost, so the value never carries over into
        // another test class.
        System.setProperty("fitsleep.device", "127.0.0.1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration net = new WifiConfiguration();
        // WifiConfiguration keeps the SSID in double quotes, while WifiInfo's SSID below is set
        // without them.
        net.SSID = "\"HomeNet\"";
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("24:a4:3c:10:20:30");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        // 2437 MHz is a 2.4 GHz channel; the 5 GHz test changes it to 5180.
        shadowOf(info).setFrequency(2437);
        // Ties the connection to a network id that WifiManager really knows, taken from
        // addNetwork.
        shadowOf(info).setNetworkId(wifi.addNetwork(net));
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void noDeviceHost() {
        System.clearProperty("fitsleep.device");
    }

    /** Password entered, Next: the device stand-in joins HomeNet and the success dialog shows. */
    private Dialog sendTo(WifiMainActivity main, String id) throws Exception {
        try (MonitorDevice device = new MonitorDevice(id, "192.168.1.50")) {
            click(main, R.id.btn_wifiinter_next);
            // Waits until the device has answered and the success dialog with its complete button
            // is showing; the device closes when the try block ends, before the dialog is
            // returned.
            idleUntil(30, () -> device.answered && ShadowDialog.getLatestDialog().findViewById(R.id.btn_settingsuccess_complete) != null);
            assertEquals("HomeNet", device.ssid);
            assertEquals("secret123", device.password);
            // The device received the current network's SSID, the typed password and the phone's
            // own Wi-Fi address.
            assertEquals("192.168.1.23", device.phoneAddress);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void setupFromWifiRelativesCardIsRecorded() throws Exception {
        UserTable user = signIn("13700000701");
        String id = newDevice("WifiPillow", "off");
        // The relative starts with Wi-Fi status "N", which the completed set-up must turn into
        // "Y".
        AppServer.Relative dad = newRelative(user.getUserCode(), "Dad", id, "N");
        HomeActivity home = open(HomeActivity.class, new Intent(app, HomeActivity.class));
        // Home shows the Wi-Fi setting card once it has loaded the relative, and tv_online on that
        // card starts the set-up.
        idleUntil(() -> shows(home.getWindow().getDecorView(), text(R.string.wifisetting_text)));
        click(home, R.id.tv_online);
        click(open(WifiInterActivity.class), R.id.btn_wifiinter_next);
        WifiMainActivity main = open(WifiMainActivity.class);
        // The network name is filled in from the phone's current connection.
        assertEquals("HomeNet", text(main, R.id.edit_wifi));
        type(main, R.id.edit_wifipassword, "secret123");

        clickIn(sendTo(main, id), R.id.btn_settingsuccess_complete);
        waitFor(HomeActivity.class);
        assertEquals("Y", dad.wifiStatus);
    }

    @Test
    public void noAnswerFailsAfterItsOwnTimeAndOffersRetry() throws Exception {
        signIn("13700000702");
        // The first device is set up successfully so the second set-up starts after one that
        // finished; only the second has nothing answering it.
        String first = newDevice("WifiPillow", "off"), id = newDevice("WifiPillow", "off");
        WifiMainActivity one = open(WifiMainActivity.class, new Intent(app, WifiMainActivity.class).putExtra("deviceid", first));
        type(one, R.id.edit_wifipassword, "secret123");
        sendTo(one, first);
        // WifiInterActivity takes the device as "deviceId" and passes it on to WifiMainActivity as
        // "deviceid".
        click(open(WifiInterActivity.class, new Intent(app, WifiInterActivity.class).putExtra("deviceId", id)), R.id.btn_wifiinter_next);
        WifiMainActivity main = open(WifiMainActivity.class);
        type(main, R.id.edit_wifipassword, "secret123");
        long start = System.nanoTime();
        click(main, R.id.btn_wifiinter_next);

        idleUntil(55, () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_settingfail_reset) != null);
        // The failure must not show before 45 seconds have passed in real time, measured from the
        // click.
        assertTrue("failed before its 45 s", System.nanoTime() - start >= 45_000_000_000L);
        Dialog fail = ShadowDialog.getLatestDialog();
        assertTrue(shows(fail.getWindow().getDecorView(), text(R.string.wifi_fail_text)));
        clickIn(fail, R.id.btn_settingfail_reset);
        // Retrying from the failure dialog goes back through WifiInterActivity to a
        // WifiMainActivity for the same device.
        click(open(WifiInterActivity.class), R.id.btn_wifiinter_next);
        assertEquals(id, waitFor(WifiMainActivity.class).getStringExtra("deviceid"));
    }

    @Test
    public void passwordIsRememberedForTheNetwork() throws Exception {
        UserTable user = signIn("13700000703");
        String id = newDevice("WifiPillow", "off");
        newRelative(user.getUserCode(), "Mum", id, "N");
        Intent intent = new Intent(app, WifiMainActivity.class).putExtra("deviceid", id);
        WifiMainActivity main = open(WifiMainActivity.class, intent);
        click(main, R.id.btn_wifiinter_next);
        // Next with an empty password gives the too-short toast, while saving an empty password
        // gives the null-password toast.
        toast(text(R.string.wifisetting_passwordtoshort));
        click(main, R.id.layout_savepassword);
        toast(text(R.string.text_wifimain_wifipassworisnull));
        type(main, R.id.edit_wifipassword, "secret123");
        click(main, R.id.layout_savepassword);

        clickIn(sendTo(main, id), R.id.btn_settingsuccess_complete);
        waitFor(HomeActivity.class);
        // A fresh screen opened with the same intent has the saved password filled in.
        WifiMainActivity again = open(WifiMainActivity.class, intent);
        assertEquals("secret123", text(again, R.id.edit_wifipassword));
    }

    @Test
    public void eyeShowsThePasswordOnAReopenedScreenAndBackClosesIt() {
        Intent intent = new Intent(app, WifiMainActivity.class);
        WifiMainActivity main = open(WifiMainActivity.class, intent);
        // On a newly opened screen, one click on the eye shows the password; the reopened screen
        // below must start hidden again for that one click to show it.
        click(main, R.id.iv_wifipasswordshow);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) main.findViewById(R.id.edit_wifipassword)).getInputType());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        WifiMainActivity again = open(WifiMainActivity.class, intent);
        click(again, R.id.iv_wifipasswordshow);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) again.findViewById(R.id.edit_wifipassword)).getInputType());
    }

    @Test
    public void nextStaysOffOnA5GHzNetworkWhenAPasswordIsTyped() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setFrequency(5180);
        shadowOf(wifi).setConnectionInfo(info);
        // On a 5 GHz connection the screen shows the text_5g notice and keeps Next disabled even
        // once a password is typed.
        WifiMainActivity main = open(WifiMainActivity.class, new Intent(app, WifiMainActivity.class));
        assertEquals(text(R.string.text_5g), text(main, R.id.tv_toastwifitype));
        assertFalse(main.findViewById(R.id.btn_wifiinter_next).isEnabled());
        type(main, R.id.edit_wifipassword, "secret123");
        assertFalse(main.findViewById(R.id.btn_wifiinter_next).isEnabled());
    }

    @Test
    public void replyNeedsLengthByteThenMacAndAddress() throws Exception {
        String[] result = new String[1];
        // Plays the device on loopback port 7001, where the helper's packet is received; the 10 s
        // timeout keeps the test from hanging if nothing arrives.
        try (DatagramSocket device = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 7001))) {
            device.setSoTimeout(10000);
            // Runs the helper on its own thread, because it blocks while the test thread reads its
            // packet and sends back replies.
            Thread phone = new Thread(() -> WiFiHelper.getInstance(app).settingWiFiInfoToHubDevice(app, "Café",
                    "24:a4:3c:10:20:30", "pässword", new OnWiFiSettingStatusCallBack() {
                        @Override
                        public void onStatusSuccess(String msg) {
                            result[0] = msg;
                        }
                    }));
            phone.start();
            device.receive(new DatagramPacket(new byte[600], 600));
            // 9 + the UTF-8 length of SSID and password (14 bytes, 12 characters)
            answer(device, reply(9 + 12, 0x11, 11));
            answer(device, reply(9 + 14, 0x22, 10));
            answer(device, reply(9 + 14, 0xa1, 11));
            phone.join(10000);
        }
        // The accepted result comes from the third reply: its first MAC byte is 0xa1, followed by
        // the fixed bytes shared by all replies.
        assertEquals("bssid:a1:b2:c3:d4:e5:f6   inetAddress/192.168.1.50", result[0]);
    }

    private static byte[] reply(int first, int mac, int length) {
        // Builds one reply of 11 bytes: the length byte, the six MAC bytes starting with the given
        // one, and four address bytes.
        byte[] r = {(byte) first, (byte) mac, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4, (byte) 0xe5, (byte) 0xf6, (byte) 192, (byte) 168, 1, 50};
        // A length below 11 cuts bytes off the end, so a length of 10 drops the last address byte.
        return Arrays.copyOf(r, length);
    }

    private static void answer(DatagramSocket device, byte[] data) throws Exception {
        // Every reply goes to loopback port 18266, where the helper waits for the device's
        // answers.
        device.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 18266));
    }
}
