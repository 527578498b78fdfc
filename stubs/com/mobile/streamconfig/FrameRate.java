package com.mobile.streamconfig;

/**
 * Stand-in for the vendor stream-config table of frame rates: index (the value the device
 * stores) and display name.
 */
public class FrameRate {
    private static final int[] FPS = {1, 2, 4, 6, 8, 10, 12, 15, 20, 25};
    private static FrameRate[] all;

    private final int index;
    private final int fps;

    public FrameRate(int index, int fps) {
        this.index = index;
        this.fps = fps;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return fps + "fps";
    }

    public int getFps() {
        return fps;
    }

    public static synchronized FrameRate[] values() {
        if (all == null) {
            all = new FrameRate[FPS.length];
            for (int i = 0; i < FPS.length; i++) {
                all[i] = new FrameRate(i, FPS[i]);
            }
        }
        return all.clone();
    }

    /** The frame rate of this index, or null. */
    public static FrameRate valueOf(int index) {
        FrameRate[] v = values();
        return index >= 0 && index < v.length ? v[index] : null;
    }
}
