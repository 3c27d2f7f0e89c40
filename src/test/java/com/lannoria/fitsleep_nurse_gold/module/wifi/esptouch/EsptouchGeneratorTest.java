package com.lannoria.fitsleep_nurse_gold.module.wifi.esptouch;

import org.junit.Test;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The smart-config codes (datagram lengths) for a known network. */
public class EsptouchGeneratorTest {

    private static int[] lengths(byte[][] datagrams) {
        int[] out = new int[datagrams.length];
        for (int i = 0; i < datagrams.length; i++) {
            out[i] = datagrams[i].length;
        }
        return out;
    }

    @Test
    public void codesForKnownSsidAndPassword() throws Exception {
        InetAddress phone = InetAddress.getByName("192.168.1.23");
        EsptouchGenerator g = new EsptouchGenerator("HomeNet", "24:a4:3c:10:20:30", "secret123", phone, true);
        assertArrayEquals(new int[]{515, 514, 513, 512}, lengths(g.getGCBytes2()));
        int[] dc = lengths(g.getDCBytes2());
        // 25 bytes (5 head, 4 address, 9 password, 7 SSID), three datagrams each; the middle one is the index
        assertEquals(75, dc.length);
        assertArrayEquals(new int[]{121, 296, 273, 264, 297, 241, 100, 298, 92, 186, 299, 65}, Arrays.copyOf(dc, 12));
        for (int i = 0; i < 25; i++) {
            assertEquals(40 + 0x100 + i, dc[3 * i + 1]);
        }
        // SSID not hidden: its 7 bytes are left out
        assertEquals(54, new EsptouchGenerator("HomeNet", "24:a4:3c:10:20:30", "secret123", phone, false).getDCBytes2().length);
        assertEquals(0xA1, EsptouchGenerator.crc8("123456789".getBytes(StandardCharsets.US_ASCII)));
    }
}
