package sim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in support (not vendor code): loads the simulated devices that the vendor SDK stand-ins
 * (HCNetSDK, SADP, one-step Wi-Fi, CAS/RTSP streaming, Ezviz) pretend exist, and holds their
 * changing state. The file is the one the system property "cctv.devices" names, else
 * stubs/devices.txt relative to the working directory, else "devices.txt" on the class path.
 * Also makes the stream the stand-ins send: a 40-byte header (data type 1) naming the picture
 * size, then data packets (data type 2).
 */
public class SimDevices {

    public static final String PROPERTY = "cctv.devices";
    /** First IP (digital) channel number of a device; analog channels start at 1. */
    public static final int IP_CHANNEL_START = 33;

    private static List<Device> devices;

    /** One simulated device; its fields change as the stand-ins act on it (lock the object). */
    public static class Device {
        public String serial, ip, user, password, name, mac, account, accountPassword;
        public String mask = "255.255.255.0", gateway, version = "V1.0.0 build 000000 (stand-in)";
        public int port, httpPort = 80, analogChannels, ipChannels, dhcp;
        public boolean activated, wifiPending;
        public boolean[] alarmOutputs;
        /** Per channel: {main resolution, main frame rate, main bitrate, sub resolution, sub frame rate, sub bitrate} indexes. */
        public final Map<Integer, int[]> compression = new HashMap<Integer, int[]>();
        /** Per channel: the PTZ command now running (0 = still). */
        public final Map<Integer, Integer> ptzMoving = new HashMap<Integer, Integer>();
        /** Audio encoding the device talks in (1 = G.711 mu-law). */
        public int audioEncType = 1;

        public boolean hasAccount() {
            return account != null && account.length() > 0 && !"-".equals(account);
        }

        public boolean isChannel(int channel) {
            return (channel >= 1 && channel <= analogChannels)
                    || (channel >= IP_CHANNEL_START && channel < IP_CHANNEL_START + ipChannels);
        }

        /** The channel's compression indexes, made with defaults on first use (720P/25/1024K main, CIF/25/256K sub). */
        public synchronized int[] compressionOf(int channel) {
            int[] c = compression.get(channel);
            if (c == null) {
                c = new int[] {3, 9, 6, 1, 9, 3};
                compression.put(channel, c);
            }
            return c;
        }

        public String toString() {
            return serial + "@" + ip + ":" + port;
        }
    }

    public static synchronized List<Device> all() {
        if (devices == null) {
            devices = load();
        }
        return devices;
    }

    /** Reads the file again, dropping all changed state (for a run that brings other devices). */
    public static synchronized void reload() {
        devices = null;
    }

    public static Device byAddress(String ip, int port) {
        for (Device d : all()) {
            if (d.ip.equals(ip) && d.port == port) {
                return d;
            }
        }
        return null;
    }

    public static Device bySerial(String serial) {
        for (Device d : all()) {
            if (d.serial.equalsIgnoreCase(serial)) {
                return d;
            }
        }
        return null;
    }

    public static Device byMac(String mac) {
        String m = normalizeMac(mac);
        for (Device d : all()) {
            if (normalizeMac(d.mac).equals(m)) {
                return d;
            }
        }
        return null;
    }

    public static List<Device> byAccount(String account) {
        List<Device> list = new ArrayList<Device>();
        for (Device d : all()) {
            if (d.hasAccount() && d.account.equalsIgnoreCase(account)) {
                list.add(d);
            }
        }
        return list;
    }

    private static String normalizeMac(String mac) {
        return mac == null ? "" : mac.trim().replace(':', '-').toLowerCase();
    }

    private static List<Device> load() {
        List<Device> list = new ArrayList<Device>();
        InputStream in = null;
        try {
            String path = System.getProperty(PROPERTY);
            File file = new File(path != null ? path : "stubs/devices.txt");
            if (file.isFile()) {
                in = new FileInputStream(file);
            } else if (path == null) {
                in = SimDevices.class.getClassLoader().getResourceAsStream("devices.txt");
            }
            if (in == null) {
                System.err.println("SimDevices: no devices file (" + file.getAbsolutePath() + ")");
                return list;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                Device d = new Device();
                d.serial = f[0].trim();
                d.ip = f[1].trim();
                d.port = Integer.parseInt(f[2].trim());
                d.user = f[3];
                d.password = f[4];
                d.analogChannels = Integer.parseInt(f[5].trim());
                d.ipChannels = Integer.parseInt(f[6].trim());
                d.name = f[7];
                d.mac = f.length > 8 ? f[8].trim() : "";
                d.activated = f.length <= 9 || "1".equals(f[9].trim());
                d.account = f.length > 10 ? f[10].trim() : "-";
                d.alarmOutputs = new boolean[f.length > 11 ? Integer.parseInt(f[11].trim()) : 0];
                d.wifiPending = f.length > 12 && "1".equals(f[12].trim());
                d.accountPassword = f.length > 13 ? f[13].trim() : "";
                d.gateway = d.ip.substring(0, d.ip.lastIndexOf('.') + 1) + "254";
                list.add(d);
            }
            reader.close();
        } catch (Exception e) {
            System.err.println("SimDevices: cannot read devices: " + e);
        }
        return list;
    }

    // ---- the stream the stand-ins deliver ----

    /** A 40-byte stream header: "IMKH", then the picture width and height (little-endian shorts at 8 and 10). */
    public static byte[] header(int width, int height) {
        byte[] h = new byte[40];
        h[0] = 'I'; h[1] = 'M'; h[2] = 'K'; h[3] = 'H';
        h[8] = (byte) width; h[9] = (byte) (width >> 8);
        h[10] = (byte) height; h[11] = (byte) (height >> 8);
        return h;
    }

    /** Picture size named by a header made by {@link #header}, or null. */
    public static int[] pictureSize(byte[] header, int len) {
        if (header == null || len < 12 || header[0] != 'I' || header[1] != 'M' || header[2] != 'K' || header[3] != 'H') {
            return null;
        }
        return new int[] {(header[8] & 0xff) | (header[9] & 0xff) << 8, (header[10] & 0xff) | (header[11] & 0xff) << 8};
    }

    /** A data packet of the given size: a PS pack start code, then the sequence number. */
    public static byte[] packet(int seq, int size) {
        byte[] p = new byte[Math.max(size, 16)];
        p[2] = 1;
        p[3] = (byte) 0xBA;
        p[4] = (byte) (seq >> 24); p[5] = (byte) (seq >> 16); p[6] = (byte) (seq >> 8); p[7] = (byte) seq;
        return p;
    }

    /** Where a recorded-stream replay goes (the streaming stand-ins' callbacks). */
    public interface Sink {
        boolean running();

        void data(int type, byte[] buf, int seq);

        void end();
    }

    /**
     * Replays a channel's recording of rangeMillis on its own thread: the header (type 1), one data
     * packet (type 2) per second of the range (at most 100, 10 ms apart), then end() while running.
     */
    public static Thread replay(String name, Device d, int channel, long rangeMillis, final Sink sink) {
        int[] c = d.compressionOf(channel);
        com.mobile.streamconfig.Resolution r = com.mobile.streamconfig.Resolution.valueOf(c[0]);
        final byte[] header = header(r.getWidth(), r.getHeight());
        final int packets = (int) Math.min(Math.max(rangeMillis / 1000, 1), 100);
        final int size = com.mobile.streamconfig.Bitrate.valueOf(c[2]).getKbps() * 1000 / 8;
        return start(name, new Runnable() {
            public void run() {
                if (!sink.running()) {
                    return;
                }
                sink.data(1, header, 0);
                for (int i = 0; i < packets; i++) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!sink.running()) {
                        return;
                    }
                    sink.data(2, packet(i, Math.min(size, 65536)), i + 1);
                }
                if (sink.running()) {
                    sink.end();
                }
            }
        });
    }

    /** Starts a daemon thread (the stand-ins' "SDK threads"). */
    public static Thread start(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }
}
