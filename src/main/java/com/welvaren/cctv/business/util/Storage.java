/*
 * Static helpers for Android external storage: mount state, free bytes and root path.
 */
package com.welvaren.cctv.business.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * @desc SD卡工具类
 */

public class Storage {
	
	/**
	 * @desc  判断手机是否存在SD卡
	 */
	public static boolean isSdCardMounted() {
		try {
			return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * @desc  获取SD卡剩余存储空间
	 */
	public static long getAvailableBytes() {
		long ret = 0;
		// Unmounted storage yields 0, which the 128 MB checks treat as no space.
		if (isSdCardMounted()) { 
			StatFs s = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long blockSize = s.getBlockSize();
			// For example 4096 × 32768 = 134217728, which PreRecorder.start rejects as not above
			// its 128 MB floor.
			ret = blockSize * s.getAvailableBlocks();
		}
		return ret;
	}
	
	/**
	 * @desc  获取手机SD卡存储路径
	 */
	public static String getStoragePath() {
		File storage = Environment.getExternalStorageDirectory();
		return storage.getAbsolutePath(); // 获取SD卡路径
	}
}
