/*
 * Receives fixed-length UDP replies on one port while holding a Wi-Fi multicast lock. The
 * constructor takes the lock and opens the socket with a read time-out. receiveSpecLenBytes then
 * blocks for one datagram at a time. interrupt closes the socket and gives the lock back, which
 * also ends a receive that is waiting.
 */
package com.lannoria.fitsleep_nurse_gold.module.wifi.udp;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.lannoria.fitsleep_nurse_gold.utils.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;

/** Listens on a UDP port for the device's answer. */
public class UDPSocketServer {

    private static final String TAG = "UDPSocketServer";
    private DatagramSocket mSocket;
    private final WifiManager.MulticastLock mLock;
    /**
     * One reusable receive buffer: a longer datagram is cut to 64 bytes, so a len above 64 never
     * matches.
     */
    private final byte[] mBuffer = new byte[64];

    public UDPSocketServer(int port, int socketTimeoutMs, Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mLock = wifi.createMulticastLock(TAG);
        // Lets the Wi-Fi stack pass multicast packets to the app; it is released only in
        // interrupt.
        mLock.acquire();
        try {
            mSocket = new DatagramSocket(port);
            mSocket.setSoTimeout(socketTimeoutMs);
        } catch (SocketException e) {
            Logger.e(TAG, "socket: " + e);
        }
    }

    public boolean setSoTimeout(int timeout) {
        try {
            mSocket.setSoTimeout(timeout);
            return true;
        } catch (SocketException e) {
            return false;
        }
    }

    /** The next datagram if it is len bytes long, else (or on time-out or close) null. */
    public byte[] receiveSpecLenBytes(int len) {
        DatagramPacket packet = new DatagramPacket(mBuffer, mBuffer.length);
        try {
            mSocket.receive(packet);
        } catch (IOException e) {
            return null;
        }
        // The bytes are copied because mBuffer is overwritten by the next receive.
        return packet.getLength() == len ? Arrays.copyOf(packet.getData(), len) : null;
    }

    public synchronized void interrupt() {
        if (mSocket != null) {
            mSocket.close();
        }
        if (mLock.isHeld()) {
            mLock.release();
        }
    }
}
