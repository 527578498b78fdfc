package com.welvaren.cctv.business.prerecord;

/**
 * @desc  由调度器定期调用的任务
 */

public interface RecordTick {

	/**
	 * 1秒钟被调用一次
	 */
	public void onTick();
}
