package com.lannoria.fitsleep_nurse_gold.module.wifi.callback;

/** Result of a Wi-Fi set-up session; called from the helper's worker threads. */
public class OnWiFiSettingStatusCallBack {

    public void onStatusSuccess(String msg) {
    }

    public void onStatusFail(String msg) {
    }
}
