/*
 * A plain mutable holder for a captured image and its dimensions.
 */
package com.welvaren.cctv.business.playback.player;

/**
 * A captured JPEG: size is the JPEG length within data.
 */
public class Picture {
    public byte[] data;
    public int size;
    public int width;
    public int height;
}
