package stubserver;

import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the bedside monitor's Wi-Fi set-up (smart-config, ESPTouch v1), which is a device and
 * can't be had here. It listens on UDP port 7001 for the phone's datagrams (the phone sends them to
 * this machine when the JVM setting fitsleep.device is 127.0.0.1), reads the information from their
 * lengths: guide codes 515, 514, 513, 512, then per data byte three lengths of 40 + (CRC high nibble,
 * data high nibble), 40 + 0x100 + index, 40 + (CRC low nibble, data low nibble), with a CRC-8 (0x8C)
 * over data byte and index. The data are: total length, password length, SSID CRC-8, BSSID CRC-8,
 * XOR of all, the phone's IPv4 address, password, SSID. Once all are in and check out, it answers the
 * phone's listener (UDP port 18266, at the sender's address) with 11 bytes: total length, its 6-byte
 * MAC, its 4-byte IPv4 address; then it stops.
 */
public class MonitorDevice implements Closeable {
    public static final int LISTEN_PORT = 7001;
    public static final int PHONE_PORT = 18266;

    private final byte[] mac;
    private final byte[] address;
    private final DatagramSocket socket;

    /** What the phone sent, filled in once the device has answered. */
    public volatile String ssid, password, phoneAddress;
    public volatile int bssidCrc = -1;
    public volatile boolean answered;

    private boolean guided;
    private int guideStep;
    private final int[] window = {-1, -1, -1};
    private final int[] data = new int[256];
    private final boolean[] got = new boolean[256];

    /** mac: 12 hex digits (the device id); address: the IPv4 address it reports. */
    public MonitorDevice(String mac, String address) throws Exception {
        this.mac = new byte[6];
        for (int i = 0; i < 6; i++) {
            this.mac[i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
        }
        this.address = InetAddress.getByName(address).getAddress();
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), LISTEN_PORT));
        Thread t = new Thread(this::listen, "MonitorDevice");
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        MonitorDevice device = new MonitorDevice(args.length > 0 ? args[0] : "A1B2C3D4E5F6", "127.0.0.1");
        System.out.println("Monitor stand-in waiting on udp 127.0.0.1:" + LISTEN_PORT);
        while (!device.answered && !device.socket.isClosed()) {
            Thread.sleep(200);
        }
        System.out.println("Monitor joined \"" + device.ssid + "\"; phone " + device.phoneAddress);
    }

    private void listen() {
        byte[] buf = new byte[1024];
        try {
            while (!answered) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                if (take(p.getLength())) {
                    byte[] reply = new byte[11];
                    reply[0] = (byte) data[0];
                    System.arraycopy(mac, 0, reply, 1, 6);
                    System.arraycopy(address, 0, reply, 7, 4);
                    socket.send(new DatagramPacket(reply, reply.length, p.getAddress(), PHONE_PORT));
                    answered = true;
                }
            }
        } catch (Exception e) {
            if (!(e instanceof SocketException)) {
                e.printStackTrace();
            }
        } finally {
            socket.close();
        }
    }

    /** Takes one datagram length; true once the whole information is in. */
    private boolean take(int len) {
        if (len == 515 - guideStep) {
            guideStep++;
            if (guideStep == 4) {
                guided = true;
                guideStep = 0;
            }
            return false;
        }
        guideStep = len == 515 ? 1 : 0;
        if (!guided) {
            return false;
        }
        window[0] = window[1];
        window[1] = window[2];
        window[2] = len - 40;
        int hi = window[0], seq = window[1] - 0x100, lo = window[2];
        if (hi < 0 || hi > 0xff || seq < 0 || seq > 0xff || lo < 0 || lo > 0xff) {
            return false;
        }
        int value = (hi & 0x0f) << 4 | (lo & 0x0f);
        if (((hi & 0xf0) | (lo >> 4)) != crc8(new byte[]{(byte) value, (byte) seq})) {
            return false;
        }
        data[seq] = value;
        got[seq] = true;
        window[0] = window[1] = window[2] = -1;
        return complete();
    }

    private boolean complete() {
        if (!got[0]) {
            return false;
        }
        int total = data[0];
        int xor = 0;
        for (int i = 0; i < total; i++) {
            if (!got[i]) {
                return false;
            }
            xor ^= data[i];
        }
        int pwdLen = data[1];
        int ssidStart = 9 + pwdLen;
        byte[] bytes = new byte[total];
        for (int i = 0; i < total; i++) {
            bytes[i] = (byte) data[i];
        }
        byte[] ssidBytes = Arrays.copyOfRange(bytes, ssidStart, total);
        // data[4] is the XOR of all the others, so the XOR over all is 0.
        if (xor != 0 || crc8(ssidBytes) != data[2]) {
            Arrays.fill(got, false);
            return false;
        }
        bssidCrc = data[3];
        phoneAddress = data[5] + "." + data[6] + "." + data[7] + "." + data[8];
        password = new String(bytes, 9, pwdLen, StandardCharsets.UTF_8);
        ssid = new String(ssidBytes, StandardCharsets.UTF_8);
        return true;
    }

    static int crc8(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8c : crc >>> 1;
            }
        }
        return crc;
    }

    @Override
    public void close() {
        socket.close();
    }
}
