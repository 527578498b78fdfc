/*
 * Stores three int indexes per stream type and turns each one back into its stream-config value on
 * read.
 */
package com.welvaren.cctv.entity.stream;

import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.FrameRate;
import com.mobile.streamconfig.Resolution;

/**
 * A channel's compression per stream type (0 main, 1 sub): resolution, frame rate and bitrate,
 * each held as its stream-config index.
 */
public class CompressInfo {
	/**
	 * Each array has two slots, 0 for main and 1 for sub; any other type throws
	 * ArrayIndexOutOfBoundsException. Resolution starts at the first Resolution's index for both
	 * streams, frame rate and bitrate start at 0, and the setters store the index unchecked.
	 */
	private final int[] resolution = {Resolution.values()[0].getIndex(), Resolution.values()[0].getIndex()};
	private final int[] frameRate = {0, 0};
	private final int[] bitRate = {0, 0};

	public Resolution getResolution(int type) {
		return Resolution.valueOf(resolution[type]);
	}

	public void setResolution(int type, int index) {
		resolution[type] = index;
	}

	public FrameRate getFrameRate(int type) {
		return FrameRate.valueOf(frameRate[type]);
	}

	public void setFrameRate(int type, int index) {
		frameRate[type] = index;
	}

	public Bitrate getBitRate(int type) {
		return Bitrate.valueOf(bitRate[type]);
	}

	public void setBitRate(int type, int index) {
		bitRate[type] = index;
	}

}
