/*
 * Run by TickScheduler about once a second for one PreRecorder, it warns the switcher once when
 * free space drops below 128 MB and moves recording to a new file once the current one reaches 512
 * MB.
 */
package com.welvaren.cctv.business.prerecord;

import com.welvaren.cctv.business.util.Storage;

/**
 * @desc  检查存储空间并在文件过大时切换录像文件
 */

class SpaceWatcher implements RecordTick {

	
	final PreRecorder owner;
	SpaceWatcher(PreRecorder preRecorder) {
		owner = preRecorder;
	}

	@Override
	public void onTick() {
		if (Storage.getAvailableBytes() < 134217728L) { // 128MB
			if(owner.lowSpaceWarned) {
				return;
			}
			owner.lowSpaceWarned = true; 
			if (owner.switcher != null) {
				owner.switcher.onLowSpace();
			}
		}
		
		if ( owner.currentFile != null && owner.currentFile.length() >= 536870912L ) { // 512MB
			// switchFile sets currentFile again only when the switch succeeds.
			owner.currentFile = null;
			if ( owner.switcher != null ) {
				String nextPath = owner.switcher.nextFilePath();
				if ( nextPath != null ) {
					owner.switchFile(nextPath);
				}
			}
		}
	}

}
