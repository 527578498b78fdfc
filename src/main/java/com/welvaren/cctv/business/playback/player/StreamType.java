/*
 * The two stream kinds; AbstractPlayer starts with CAS.
 */
package com.welvaren.cctv.business.playback.player;

public enum StreamType {
	CAS,
	RTSP
}
