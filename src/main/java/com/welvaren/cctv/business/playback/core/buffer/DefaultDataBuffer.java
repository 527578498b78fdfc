/*
 * An empty DataBuffer implementation with no state or methods of its own.
 */
package com.welvaren.cctv.business.playback.core.buffer;

public class DefaultDataBuffer implements DataBuffer {
}
