/*
 * Sends a Wi-Fi SSID, BSSID and password to a device over UDP and reports through a callback
 * whether the device answered. settingWiFiInfoToHubDevice creates the sockets and an
 * EsptouchGenerator, starts a listener thread and a 45-second watchdog thread, and then blocks in
 * sendWiFiInfo while packets go out. The listener and the watchdog each end the session through
 * __interrupt, which sets the shared mIsInterrupt flag that stops the send loop, the listener and
 * both sockets. Only one instance exists, so each new call replaces the callback, sockets and task
 * of the previous session.
 */
package com.lannoria.fitsleep_nurse_gold.module.wifi;

import android.content.Context;

import com.lannoria.fitsleep_nurse_gold.module.wifi.Utils.ByteUtil;
import com.lannoria.fitsleep_nurse_gold.module.wifi.Utils.EspNetUtil;
import com.lannoria.fitsleep_nurse_gold.module.wifi.callback.OnWiFiSettingStatusCallBack;
import com.lannoria.fitsleep_nurse_gold.module.wifi.esptouch.EsptouchGenerator;
import com.lannoria.fitsleep_nurse_gold.module.wifi.udp.UDPSocketClient;
import com.lannoria.fitsleep_nurse_gold.module.wifi.udp.UDPSocketServer;

import java.net.InetAddress;

/**
 * wifi助手类
 */
public class WiFiHelper {

    private UDPSocketClient mSocketClient;
    private UDPSocketServer mSocketServer;

    /**
     * How many data-code entries each data-phase sendData call sends; the send index also advances
     * by this step.
     */
    private static final int ONE_DATA_LEN = 3;

    // 两轮引导码发送之间的间隔
    private static final long GC_INTERVAL_MILLISECONDS = 6000L;
    // 每轮引导码的发送时长
    private static final long SEND_GC_INTERVAL_MILLISECONDS = 2000L;
    // 发送的总时长
    private static final long TOTAL_TIME_MILLISECONDS = 45000L;
    // 每个数据包之间的间隔
    private static final long GC_TIME_INTERVAL = 8L;

    // 返回监听的callback
    private OnWiFiSettingStatusCallBack callBack;

    // 记录
    private static volatile WiFiHelper instance = null;

    // 单例模式去创建实例
    public static WiFiHelper getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from both
        // creating one.
        if (instance == null) {
            synchronized (WiFiHelper.class) {
                if (instance == null) {
                    instance = new WiFiHelper();
                }
            }
        }
        return instance;
    }

    private WiFiHelper() {
    }

    /**
     * 设置wifi信息给设备
     *
     * @param context
     * @param mApSsid
     * @param mApBssid
     * @param passward
     */
    public void settingWiFiInfoToHubDevice(Context context, String mApSsid, String mApBssid, String passward, OnWiFiSettingStatusCallBack callBack1) {

        callBack = callBack1;

        mSocketClient = new UDPSocketClient();
        mSocketServer = new UDPSocketServer(18266, 60000, context);

        // Clears the flag that the previous session's __interrupt left set; without this the
        // listener and the send loop would exit at once.
        mIsInterrupt = false;

        //获取本地Native的ip地址
        InetAddress inetAddress = EspNetUtil.getLocalInetAddress(context);

        EsptouchGenerator generator = new EsptouchGenerator(mApSsid, mApBssid, passward, inetAddress, true);

        // The listener starts before sending because sendWiFiInfo blocks this thread until
        // success, a stop or about 45 s.
        __listenAsyn(mApSsid, passward);

        // 连接WiFi
        sendWiFiInfo(generator);

    }

    /**
     * wifi设备连接硬件设备
     *
     * @param generator
     */

    private void sendWiFiInfo(EsptouchGenerator generator) {
        long startTime = System.currentTimeMillis();

        byte[][] gcBytes2 = generator.getGCBytes2();
        byte[][] dcBytes2 = generator.getDCBytes2();
        int index = 0;

        // Setting the last burst one GC interval in the past makes the first pass send guide codes
        // at once.
        long lastSendGCTime = startTime - GC_INTERVAL_MILLISECONDS;
        long currentTime = startTime;

        while (!mIsInterrupt) {
            // Cycle: a 2 s burst of guide codes, then data codes until 6 s after that burst began;
            // bursts start at 0, 6, 12 s and so on until 45 s.
            if (currentTime - lastSendGCTime >= GC_INTERVAL_MILLISECONDS) {
                while (!mIsInterrupt && (System.currentTimeMillis() - currentTime < SEND_GC_INTERVAL_MILLISECONDS)) {
                    // Each call gets a new host from WiFiInfoUtils, so successive batches go to
                    // different addresses.
                    mSocketClient.sendData(gcBytes2, WiFiInfoUtils.getTargetHostname(), 7001, GC_TIME_INTERVAL);
                    if (System.currentTimeMillis() - startTime > TOTAL_TIME_MILLISECONDS) {
                        break;
                    }
                }
                lastSendGCTime = currentTime;
            } else {
                mSocketClient.sendData(dcBytes2, index, ONE_DATA_LEN, WiFiInfoUtils.getTargetHostname(), 7001, GC_TIME_INTERVAL);
                index = (index + ONE_DATA_LEN) % dcBytes2.length;
            }

            currentTime = System.currentTimeMillis();
            if (currentTime - startTime > TOTAL_TIME_MILLISECONDS) {
                break;
            }
        }
    }

    private volatile Thread mTask;
    /**
     * Stop flag shared by the send loop, the listener and the watchdog; it is volatile so a write
     * from one thread is seen by the others.
     */
    private volatile boolean mIsInterrupt = false;

    private void __listenAsyn(final String mApSsid, final String mApPassword) {

        mTask = new Thread() {

            @Override
            public void run() {
                long startTimestamp = System.currentTimeMillis();
                // A reply is accepted only if its first byte equals 9 plus the byte length of SSID
                // and password together, e.g. 21 when that array has 12 bytes.
                byte expectOneByte = (byte) (9 + ByteUtil.getBytesByString(mApSsid + mApPassword).length);

                byte receiveOneByte = -1;
                byte[] receiveData = null;
                while (!mIsInterrupt) {
                    // Reads an 11-byte reply: byte 0 is the marker above, bytes 1–6 the BSSID and
                    // bytes 7–10 an IPv4 address; a null result counts as no match.
                    byte[] data = mSocketServer.receiveSpecLenBytes(11);
                    receiveOneByte = data != null ? data[0] : -1;
                    if (receiveOneByte != expectOneByte) {
                        continue;
                    }
                    receiveData = data;

                    //超时时间
                    int timeout = (int) (60000L - (System.currentTimeMillis() - startTimestamp));
                    if (timeout < 0) {
                        break;
                    }
                    mSocketServer.setSoTimeout(timeout);

                    if (receiveData != null) {
                        String bssid = ByteUtil.parseBssid(receiveData, 1, 6);
                        InetAddress inetAddress = EspNetUtil.parseInetAddr(receiveData, 7, 4);

                        if (!mIsInterrupt) {
                            callBack.onStatusSuccess("bssid:" + bssid + "   inetAddress" + inetAddress.toString());
                            __interrupt();
                        }
                    }

                }
            }

        };
        mTask.start();

        final Thread task = mTask;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // After 45 s, failure is reported only if no success stopped this session
                    // first and no later session took its place.
                    Thread.sleep(TOTAL_TIME_MILLISECONDS);
                } catch (InterruptedException e) {
                    // An interrupted sleep still falls through to the check below, so failure can
                    // be reported before 45 s.
                    e.printStackTrace();
                }
                if (!mIsInterrupt && mTask == task) {
                    callBack.onStatusFail("等待超时");
                    __interrupt();
                }

            }
        }).start();
    }

    /**
     * 当成功或者超时停止所有的操作
     */

    public synchronized void __interrupt() {
        // Runs at most once per session: because of the flag check, later calls from the listener,
        // the watchdog or the app do nothing.
        if (!mIsInterrupt) {
            // 开启一个标记
            mIsInterrupt = true;
            // 结束通信
            mSocketClient.interrupt();
            mSocketServer.interrupt();
            if (mTask != null) {
                // 任务结束
                mTask.interrupt();
                mTask = null;
            }
        }

    }

}
