/*
 * Converts strings to UTF-8 bytes and formats raw bytes as a colon-separated hex BSSID.
 */
package com.lannoria.fitsleep_nurse_gold.module.wifi.Utils;

import java.nio.charset.StandardCharsets;

/** Byte helpers of the Wi-Fi set-up. */
public class ByteUtil {

    public static byte[] getBytesByString(String string) {
        return string.getBytes(StandardCharsets.UTF_8);
    }

    /** count bytes from offset as "aa:bb:cc:dd:ee:ff". */
    public static String parseBssid(byte[] data, int offset, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + count; i++) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            // The mask yields 0..255, and each byte becomes two lowercase hex digits, so {0x0a,
            // 0xbf} gives "0a:bf".
            sb.append(String.format("%02x", data[i] & 0xff));
        }
        return sb.toString();
    }
}
