package com.welvaren.cctv.business.prerecord;

/**
 * @desc 视频预录接口
 */

public interface PreRecordable {

}
