/*
 * Forwards each pre-record frame the player delivers into the given PreRecorder, dropping frames
 * while it is not recording.
 */
package com.welvaren.cctv.business.prerecord;

import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * @desc  添加预录回调
 */

public class PreRecordCallback implements PlayerCallBack.PlayerPreRecordCB {

	final PreRecorder recorder;
	public PreRecordCallback(PreRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void onPreRecord(int port, byte[] data, int size) {
		if ( recorder.isRecording() ) {
			recorder.feed(data, size);
		}
	}

}
