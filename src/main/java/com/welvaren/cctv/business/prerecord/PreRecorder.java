package com.welvaren.cctv.business.prerecord;

import java.io.File;

import com.welvaren.cctv.business.util.Storage;

import org.MediaPlayer.PlayM4.Player;

/**
 * @desc  视频预录
 */

public class PreRecorder implements PreRecordable {
	
	
	/**
	 * All conversion calls go through this saver; on failure its code is copied into error.
	 */
	private StreamSaver saver = new StreamSaver();
	private boolean recording = false;
	File currentFile = null;
	RecordFileSwitcher switcher = null; // 用于切换录像文件
	private RecordTick ticker = null;  // 用于检查存储空间,切换文件
	private int error = 0;
	boolean lowSpaceWarned = false;
	public PreRecorder() {
		createTicker();
	}
	private void setError(int error) {
		this.error = error;
	}

	/**
	 * Called from the tick thread; on failure currentFile stays null, so size checks stop until
	 * the next start.
	 */
	boolean switchFile(String path) {
		boolean ret = false;
		if ( !saver.switchOutput(path)) {
			setError(saver.getError());
		} else {
			currentFile = new File(path);
			ret = true;
		}
		return ret;
	}

	private void createTicker() {
		ticker =  new SpaceWatcher(this);
	}
	public void setSwitcher(RecordFileSwitcher switcher) {
		this.switcher = switcher;
	}
	public boolean isRecording() {
		return recording;
	}

	/**
	 * Hands a reopened port's frames to this recording again.
	 */
	public void attach(int port) {
		Player.getInstance().setPreRecordFlag(port, true);
		Player.getInstance().setPreRecordCallBack(port, new PreRecordCallback(this));
	}
	
	/**
	 * @desc  开始预录
	 * @param port
	 * @param path
	 * @param data  RTP/PS流
	 * @param size
	 * @param key
	 * @return boolean
	 */
	public boolean start(int port, String path, byte[] data, int size, String key) {
		boolean ok = false;
		if ( recording ) {
			setError(5607);
		} else if (!Storage.isSdCardMounted()) {
			setError(5503);
		} else if (Storage.getAvailableBytes() <= 134217728L) { // 128MB
			setError(5501);
		} else {
			Player.getInstance().setPreRecordFlag(port, true);
			// Frames reach feed through this callback, which drops them until recording becomes
			// true.
			Player.getInstance().setPreRecordCallBack(port, new PreRecordCallback(this));

			// Cleared so that low space is reported once per session.
			lowSpaceWarned = false;
			currentFile = new File(path);
			if ( !saver.start(path, data, size, key)) {
				setError(saver.getError());
			} else {
				// The ticker runs only while recording; stop removes it.
				TickScheduler.getInstance().addTick(ticker);
				recording = true;
				ok = true;
			}
		}
		return ok;
	}

	
	/**
	 * @desc  帧数据输入
	 * @param data  RTP/PS流
	 * @param size
	 */
	public synchronized boolean feed(byte[] data, int size) {
		// feed and stop share the object lock, so no frame is input while stop runs.
		boolean ok = false;
		if ( !recording ) {
			setError(5607);
		} else if ( !saver.inputData(data, size) ) {
			setError(saver.getError());
		} else {
			ok = true;
		}
		return ok;
	}

	/**
	 * @desc  停止录像并关闭文件
	 */
	public synchronized boolean stop() {
		boolean ok = false;
		if (!recording ) {
			setError(5607);
		} else if (!saver.stop()) {
			setError(saver.getError());
		} else {
			TickScheduler.getInstance().removeTick(ticker);
			recording = false;
			currentFile = null;
			ok = true;
		}
		return ok;
	}
	
	public int getError() {
		return error;
	}
}
