package com.lannoria.fitsleep_nurse_gold.module.wifi.Utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/** Address helpers of the Wi-Fi set-up. */
public class EspNetUtil {

    /** The phone's IPv4 address on the connected Wi-Fi, null when it can't be read. */
    public static InetAddress getLocalInetAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi.getConnectionInfo().getIpAddress();
        try {
            // getIpAddress() holds the first address byte in its lowest bits.
            return InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public static InetAddress parseInetAddr(byte[] data, int offset, int count) {
        try {
            return InetAddress.getByAddress(Arrays.copyOfRange(data, offset, offset + count));
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
