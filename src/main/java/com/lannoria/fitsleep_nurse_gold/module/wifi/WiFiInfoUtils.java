/*
 * Static helpers that read the current Wi-Fi connection and choose UDP target hosts.
 * getWifiConnectedSsid stores the WifiManager in a static field that getWifiConnectedBssid then
 * reads, so the SSID call must come first. getTargetHostname relies on a counter that all callers
 * share.
 */
package com.lannoria.fitsleep_nurse_gold.module.wifi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * WiFi信息工具类
 */
public class WiFiInfoUtils {

    private static WifiManager wifi;
    private static WifiInfo mWifiInfo;

    /**
     * 获取wifi连接的SSID
     *
     * @param context 当前页
     * @return SSID值
     */
    public static String getWifiConnectedSsid(Context context) {

        // 获取wifi的管理系统
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        //wifi的key
        String key = "";


        // 判断
        if (wifi != null) {
            // 获取wifi连接链接信息
            mWifiInfo = wifi.getConnectionInfo();
            // The SSID comes from the saved configuration whose network id matches the current
            // connection; if none matches, the result is empty.
            if (mWifiInfo != null) {
                // 获取网络id
                int networkId = mWifiInfo.getNetworkId();

                // 获取内存中保存的wifi信息
                List<WifiConfiguration> localWifiConfiguration = wifi.getConfiguredNetworks();

                // The list is null while Wi-Fi is off; the key then stays empty.
                if (localWifiConfiguration != null) {
                    for (WifiConfiguration wifiConfiguration : localWifiConfiguration) {
                        if (wifiConfiguration.networkId == networkId) {
                            key = wifiConfiguration.SSID;
                            break;
                        }
                    }
                }
            }
        }
        //去除“”
        if (!key.isEmpty()) {
            // Drops the first and last characters, which are the double quotes, so a quoted Home
            // becomes Home.
            key = key.substring(1, key.length() - 1);
        }

        // 只返回双引号以内的内容
        return key;
    }

    //获取wifiBSSID

    public static String getWifiConnectedBssid(Activity context) {

        String bssid = "";
        // From API 28 up, the BSSID is read only if fine location is granted; otherwise the
        // permission is requested with code 10 and an empty string is returned, so the caller must
        // ask again once the permission is granted.
        if (Build.VERSION.SDK_INT > 27) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
            } else {
                //已经拥有所需权限
                bssid = wifi.getConnectionInfo().getBSSID();
            }
        } else {
            bssid = wifi.getConnectionInfo().getBSSID();
        }

        return bssid;
    }

    public static boolean checkNetworkType(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
            // Returns true only for an available active network of Wi-Fi type; no active network,
            // another type or any exception gives false.
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Static and unsynchronized, so the host sequence continues across sessions and callers.
     */
    static int _datagramCount = 0;

    public static String getTargetHostname() {
        // The counter advances even when the system property overrides the host.
        int count = __getNextDatagramCount();
        // The setting "fitsleep.device" (a JVM system property such as 127.0.0.1) replaces these multicast hosts.
        return System.getProperty("fitsleep.device", "234." + count + "." + count + "." + count);
    }

    private static int __getNextDatagramCount() {
        return ((_datagramCount++) % 100) + 1;
    }


}
