package com.hikvision.audio;

/** Stand-in for the vendor phone-audio engine's capture listener: one encoded microphone frame. */
public interface h {
    void a(byte[] data, int len);
}
