package com.mobile.streamconfig;

/**
 * Stand-in for the vendor stream-config table of video bitrates: index (the value the device
 * stores) and display name.
 */
public class Bitrate {
    private static final int[] KBPS = {32, 64, 128, 256, 512, 768, 1024, 2048, 4096};
    private static Bitrate[] all;

    private final int index;
    private final int kbps;

    public Bitrate(int index, int kbps) {
        this.index = index;
        this.kbps = kbps;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return kbps + "Kbps";
    }

    public int getKbps() {
        return kbps;
    }

    public static synchronized Bitrate[] values() {
        if (all == null) {
            all = new Bitrate[KBPS.length];
            for (int i = 0; i < KBPS.length; i++) {
                all[i] = new Bitrate(i, KBPS[i]);
            }
        }
        return all.clone();
    }

    /** The bitrate of this index, or null. */
    public static Bitrate valueOf(int index) {
        Bitrate[] v = values();
        return index >= 0 && index < v.length ? v[index] : null;
    }
}
