/*
 * Adds two per-channel objects describing the device's streams to the playable channel state.
 */
package com.welvaren.cctv.entity.channel;

import com.welvaren.cctv.entity.record.PlaybackState;
import com.welvaren.cctv.entity.stream.CompressInfo;

/**
 * One channel of a local device (entity.Camera): type (1 analog, 2 IP, 3 zero channel), id,
 * number, enabled state, stream type, and the device's stream capability and compression.
 */
public class ChannelEntity extends PlaybackState {
	/**
	 * Both objects are created with the channel and have no setters, so callers change them in
	 * place through the getters.
	 */
	private StreamCapability streamCapability = new StreamCapability();
	private final CompressInfo compressInfo = new CompressInfo();

	public StreamCapability getStreamCapability() {
		return streamCapability;
	}

	public CompressInfo getCompressInfo() {
		return compressInfo;
	}

	/** The channel itself, as live view restarts it. */
	public ChannelEntity getChannel() {
		return this;
	}
}
