/*
 * Parcelable creator: createFromParcel hands the parcel to MemoryChannel's Parcel constructor, and
 * newArray makes a typed MemoryChannel array.
 */
package com.welvaren.cctv.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MemoryChannel passed through a Parcel (an Intent extra).
 */
class MemoryChannelCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new MemoryChannel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new MemoryChannel[size];
	}
}
