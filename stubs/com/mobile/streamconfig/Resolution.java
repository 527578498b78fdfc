package com.mobile.streamconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor stream-config table of resolutions: index (the value the device
 * stores), display name, picture size, and the frame rates and bitrates allowed with it.
 */
public class Resolution {
    private static Resolution[] all;

    private final int index;
    private final String name;
    private final int width, height;
    private final int minKbps, maxKbps;

    public Resolution(int index, String name, int width, int height, int minKbps, int maxKbps) {
        this.index = index;
        this.name = name;
        this.width = width;
        this.height = height;
        this.minKbps = minKbps;
        this.maxKbps = maxKbps;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public FrameRate[] getFrameRates() {
        return FrameRate.values();
    }

    public Bitrate[] getBitrates() {
        List<Bitrate> list = new ArrayList<Bitrate>();
        for (Bitrate b : Bitrate.values()) {
            if (b.getKbps() >= minKbps && b.getKbps() <= maxKbps) {
                list.add(b);
            }
        }
        return list.toArray(new Bitrate[list.size()]);
    }

    /** True when the frame rate and bitrate indexes are allowed with this resolution. */
    public boolean allows(int frameRateIndex, int bitrateIndex) {
        Bitrate b = Bitrate.valueOf(bitrateIndex);
        return FrameRate.valueOf(frameRateIndex) != null && b != null
                && b.getKbps() >= minKbps && b.getKbps() <= maxKbps;
    }

    public static synchronized Resolution[] values() {
        if (all == null) {
            all = new Resolution[] {
                new Resolution(1, "CIF", 352, 288, 32, 1024),
                new Resolution(2, "4CIF", 704, 576, 128, 2048),
                new Resolution(3, "720P", 1280, 720, 256, 4096),
                new Resolution(4, "1080P", 1920, 1080, 512, 4096),
            };
        }
        return all.clone();
    }

    /** The resolution of this index, or null. */
    public static Resolution valueOf(int index) {
        for (Resolution r : values()) {
            if (r.index == index) {
                return r;
            }
        }
        return null;
    }
}
