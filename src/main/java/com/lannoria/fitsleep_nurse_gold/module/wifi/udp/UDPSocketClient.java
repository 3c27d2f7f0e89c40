/*
 * Owns one DatagramSocket. sendData walks a range of packets to one host and port, sleeping
 * intervalMs after each, until the range ends or interrupt is called.
 */
package com.lannoria.fitsleep_nurse_gold.module.wifi.udp;

import com.lannoria.fitsleep_nurse_gold.utils.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/** Sends the set-up datagrams, one after another with a pause between them. */
public class UDPSocketClient {

    private static final String TAG = "UDPSocketClient";
    private DatagramSocket mSocket;
    /**
     * Volatile so that a stop set by interrupt on another thread is seen by the sending loop.
     */
    private volatile boolean mIsStop = false;

    public UDPSocketClient() {
        try {
            mSocket = new DatagramSocket();
        } catch (SocketException e) {
            Logger.e(TAG, "socket: " + e);
            // Without a socket the client starts stopped, so sendData sends nothing.
            mIsStop = true;
        }
    }

    public void sendData(byte[][] data, String targetHost, int targetPort, long intervalMs) {
        sendData(data, 0, data.length, targetHost, targetPort, intervalMs);
    }

    public void sendData(byte[][] data, int offset, int count, String targetHost, int targetPort, long intervalMs) {
        for (int i = offset; i < offset + count && !mIsStop; i++) {
            try {
                // The host is resolved for every packet. A failed send is logged, and the loop
                // goes on.
                mSocket.send(new DatagramPacket(data[i], data[i].length, InetAddress.getByName(targetHost), targetPort));
            } catch (IOException e) {
                Logger.e(TAG, "send: " + e);
            }
            try {
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void interrupt() {
        mIsStop = true;
        if (mSocket != null) {
            // Closing makes a send in progress fail, and the loop logs that before it sees the
            // stop.
            mSocket.close();
        }
    }
}
