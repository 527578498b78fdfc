/*
 * Parcelable creator: createFromParcel hands the parcel to PlaybackMemoryChannel's Parcel
 * constructor, and newArray makes a typed PlaybackMemoryChannel array.
 */
package com.welvaren.cctv.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a PlaybackMemoryChannel passed through a Parcel.
 */
class PlaybackMemoryChannelCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new PlaybackMemoryChannel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new PlaybackMemoryChannel[size];
	}
}
