package com.welvaren.cctv.business.playback.core.buffer;

/**
 * A packet buffer.
 */
public interface DataBuffer {
}
