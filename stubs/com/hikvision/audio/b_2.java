package com.hikvision.audio;

/**
 * Stand-in for the vendor phone-audio engine's format: a codec (1-4), b channels, c sample rate,
 * d bytes per sample, e bit rate.
 */
public class b_2 {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
}
