/*
 * Holds the main and sub resolution arrays and answers whether a sub stream exists.
 */
package com.welvaren.cctv.entity.channel;

import com.mobile.streamconfig.Resolution;

/**
 * The resolutions a channel offers on its main and sub stream; no sub resolutions means no
 * sub stream.
 */
public class StreamCapability {
	/**
	 * A new capability offers every Resolution on the main stream and none on the sub stream, so
	 * hasSubStream is false until setSubResolutions gets a non-empty array. The getters return the
	 * arrays themselves, not copies.
	 */
	private Resolution[] mainResolutions = Resolution.values();
	private Resolution[] subResolutions = new Resolution[0];

	public boolean hasSubStream() {
		return subResolutions.length > 0;
	}

	public Resolution[] getMainResolutions() {
		return mainResolutions;
	}

	public Resolution[] getSubResolutions() {
		return subResolutions;
	}

	public void setSubResolutions(Resolution[] value) {
		subResolutions = value;
	}
}
