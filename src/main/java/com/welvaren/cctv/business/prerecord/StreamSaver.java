/*
 * Pushes an RTP or PS stream through a StreamConvert handle that writes the converted recording to
 * a file, optionally copying raw packets to a side file. start creates and starts the handle,
 * inputData feeds packets, switchOutput redirects output and stop releases it; handle -1 means
 * nothing is running, and each failure stores a numeric code for getError.
 */
package com.welvaren.cctv.business.prerecord;

import android.text.TextUtils;

import com.welvaren.cctv.business.util.Logger;
import com.hik.streamconvert.StreamConvert;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @desc  转流保存至文件
 */

public class StreamSaver {
	
	// stop, switchOutput and inputData share the object lock, so a switch from the tick thread
	// never runs on a handle that stop is releasing.
	private int handle = -1; // 保存时转流句柄
	/**
	 * Holds the first 40 bytes given to start; they lead the raw file and decide RTP framing in
	 * inputData.
	 */
	private byte[] header = new byte[40];
	private int error = 0;
	private boolean saveRaw = false;
	private BufferedOutputStream output = null;
	
	private void setError(int error) {
		this.error = error;
	}
	
	/**
	 * @desc 是否为RTP流（数据头第9字节为4）
	 * @param data
	 * @return boolean
	 */
	private boolean isRtpStream(byte[] data) {
		return data[8] == 0x04;
	}
	
	
	private boolean openOutput(String path) {
		boolean ok = false;
		// Closing any open raw file first keeps a single stream open, and the header is written
		// before any packet.
		if (output != null) {
			closeOutput();
		}
		try {
			output = new BufferedOutputStream(new FileOutputStream(path));
			output.write(header);
			ok = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger.log("StreamSaver", "文件未找到！");
		} catch( IOException e) {
			e.printStackTrace();
			Logger.log("StreamSaver", "写入数据头失败！");
		}
		return ok;
	}
	
	/**
	 * @desc  长度数据编码 (前缀4个字节)
	 * @param data
	 * @param length
	 * @return boolean
	 */
	private boolean encodeLength(byte[] data, int length) {
		boolean ok = true;
		if ( data.length != 4 ) {
			Logger.log("StreamSaver", "长度不是4字节！");
			ok = false;
		} else {
			for (int i = 0; i < 4; i += 1) {
				// Big-endian: for 300 (0x12C) the shifts 24, 16, 8, 0 give bytes 00 00 01 2C.
				data[i] = (byte)((length >> (24 - (i << 3))) & 0xff);
			}
		}
		return ok;
	}
	
	private void closeOutput() {
		if (output != null) {
			try {
				output.flush();
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		output = null;
	}
	/**
	 * @desc  停止转流
	 * @return   boolean
	 */
	public synchronized boolean stop() {
		boolean ok  = false;
		// Any failure leaves handle set and the raw file open; only full success resets handle to
		// -1.
		if (-1 == handle) {
			setError(5607);
		} else if (!StreamConvert.getInstance().Stop(handle)) {
			setError(5607);
		} else if (!StreamConvert.getInstance().Release(handle)) {
			setError(5607);
		} else {
			handle = -1;
			if (saveRaw) {
				closeOutput(); // 关闭原始码流文件
			}
			ok = true;
		}
		return ok;
	}

	/**
	 * @desc  切换转流文件
	 * @param path
	 */
	public synchronized boolean switchOutput(String path) {
		boolean ok = false;
		if ( TextUtils.isEmpty(path) ) {
			setError(5606);
		} else if (!StreamConvert.getInstance().ManualSwitch(handle, path)) {
			setError(5502);
		} else {
			ok = true;
		}
		return ok;
	}

	/**
	 * @desc  创建并启动转流
	 * @param path
	 * @param data
	 * @param size
	 * @param key
	 */
	public boolean start(String path, byte[] data, int size, String key) {
		boolean ok = false;
		
		// data must hold at least 40 bytes here, or arraycopy throws.
		System.arraycopy(data, 0, header, 0, header.length);
		if (saveRaw) {
			Logger.log("StreamSaver", "保存原始码流...");
			openOutput(path + ".OriginalStream");
		}
		
		Logger.log("StreamSaver", "StreamSaver rtp: " + isRtpStream(data));
		handle = StreamConvert.getInstance().Create(data, size, 2);
		if ( -1 == handle ) {
			Logger.log(new Throwable("StreamConvert create() fail"));
			setError(5502);
		} else {
			if (!TextUtils.isEmpty(key)) {
				byte[] bytes = key.getBytes();
				// Key length goes in bits, e.g. a 16-byte key gives 128; a failed key set is only
				// logged and conversion still starts.
				if (!StreamConvert.getInstance().SetEncryptKey(handle, 1, bytes, bytes.length * 8)) {
					Logger.log(new Throwable("StreamConvert SetSecretKey() fail"));
				}
			}
			if ( !StreamConvert.getInstance().Start(handle, null, path) ) {
				// Resetting handle makes later inputData and stop calls see -1 and fail with 5607.
				StreamConvert.getInstance().Release(handle);
				handle = -1;
				Logger.log(new Throwable("StreamConvert Start() fail"));
				setError(5502);
			} else {
				Logger.log("StreamSaver", "StreamSaverStreamConvert start() succ");
				ok = true;
			}
		}
		return ok;
	}
	
	/**
	 * @desc  复制数据
	 * @param data   RTP/PS流
	 * @param size
	 * @return   boolean
	 */
	public synchronized boolean inputData(byte[] data, int size) {
		boolean ok = false;
		
		if (-1 == handle) {
			setError(5607);
		} else {
			if (saveRaw && output != null) {
				try {
					// For RTP, each packet in the raw file gets a 4-byte length prefix so the
					// packets can be split apart again when read.
					if (isRtpStream(header)) {
						byte[] lengthPrefix = new byte[4];
						encodeLength(lengthPrefix, size);
						try {
							output.write(lengthPrefix);
						} catch (IOException e) {
							e.printStackTrace();
							Logger.log("StreamSaver", "RTP包写入4字节长度失败！");
							return ok;
						}
					}
					output.write(data, 0, size);
				} catch (IOException e) {
					e.printStackTrace();
					Logger.log("StreamSaver", "原始数据写入失败！");
					// A raw write failure returns false before the converter gets the packet,
					// leaving error as it was.
					return ok;
				}
			}

			if ( !StreamConvert.getInstance().InputData(handle, 0, data, size) ) {
				setError(5502);
			} else {
				ok = true;
			}
		}

		return ok;
	}
	
	public int getError() {
		return error;
	}
}
