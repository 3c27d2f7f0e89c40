/*
 * Builds the payload once in the constructor: a five-byte head, the phone's IP, the password and,
 * for a hidden SSID only, the SSID. It then turns the guide codes and every payload byte into
 * arrays of filler bytes whose lengths carry the values.
 */
package com.lannoria.fitsleep_nurse_gold.module.wifi.esptouch;

import com.lannoria.fitsleep_nurse_gold.module.wifi.Utils.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * Smart-config (ESPTouch v1) datagrams: the device reads only their lengths. Guide codes are
 * 515..512 long; each data byte, with its index and a CRC8, becomes three lengths of 40 and more.
 */
public class EsptouchGenerator {

    private static final int[] GUIDE_CODES = {515, 514, 513, 512};
    private static final int EXTRA_LEN = 40;
    // total length, password length, SSID CRC, BSSID CRC, XOR of all bytes
    private static final int HEAD_LEN = 5;

    private final byte[][] mGcBytes2;
    private final byte[][] mDcBytes2;

    public EsptouchGenerator(String apSsid, String apBssid, String apPassword, InetAddress localIp, boolean isSsidHidden) {
        byte[] ssid = ByteUtil.getBytesByString(apSsid);
        byte[] password = ByteUtil.getBytesByString(apPassword);
        byte[] ip = localIp.getAddress();
        byte[] bssid = new byte[6];
        // apBssid must hold six colon-separated hex parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and non-hex parts throw NumberFormatException.
        String[] parts = apBssid.split(":");
        for (int i = 0; i < bssid.length; i++) {
            bssid[i] = (byte) Integer.parseInt(parts[i], 16);
        }

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The total counts the SSID even when it is not sent. write keeps only the low eight bits
        // of each int.
        data.write(HEAD_LEN + ip.length + password.length + ssid.length);
        data.write(password.length);
        data.write(crc8(ssid));
        data.write(crc8(bssid));
        // Placeholder for the checksum, which is filled in at index 4 once all bytes are known.
        data.write(0);
        data.write(ip, 0, ip.length);
        data.write(password, 0, password.length);
        if (isSsidHidden) {
            data.write(ssid, 0, ssid.length);
        }
        byte[] bytes = data.toByteArray();
        int xor = 0;
        for (byte b : bytes) {
            xor ^= b & 0xff;
        }
        // An SSID left out of the payload is still folded into the checksum.
        if (!isSsidHidden) {
            for (byte b : ssid) {
                xor ^= b & 0xff;
            }
        }
        bytes[4] = (byte) xor;

        mGcBytes2 = new byte[GUIDE_CODES.length][];
        for (int i = 0; i < GUIDE_CODES.length; i++) {
            mGcBytes2[i] = specBytes(GUIDE_CODES[i]);
        }
        mDcBytes2 = new byte[bytes.length * 3][];
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xff;
            int crc = crc8(new byte[]{bytes[i], (byte) i});
            // For example, value 0x5A at index 0 with CRC c gives lengths 40+((c&0xf0)|5),
            // 40+0x100 = 296 and 40+(((c&0x0f)<<4)|0xA). These carry the high nibbles, the index
            // and the low nibbles.
            mDcBytes2[3 * i] = specBytes(EXTRA_LEN + ((crc & 0xf0) | (value >> 4)));
            mDcBytes2[3 * i + 1] = specBytes(EXTRA_LEN + (0x100 | i));
            mDcBytes2[3 * i + 2] = specBytes(EXTRA_LEN + (((crc & 0x0f) << 4) | (value & 0x0f)));
        }
    }

    public byte[][] getGCBytes2() {
        return mGcBytes2;
    }

    public byte[][] getDCBytes2() {
        return mDcBytes2;
    }

    /** CRC-8, polynomial 0x31 taken bit-reversed (0x8C), start 0. */
    static int crc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                // For the single byte 0x01, the eight shifts give 0x5E.
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8c : crc >>> 1;
            }
        }
        return crc;
    }

    private static byte[] specBytes(int len) {
        byte[] bytes = new byte[len];
        Arrays.fill(bytes, (byte) '1');
        return bytes;
    }
}
