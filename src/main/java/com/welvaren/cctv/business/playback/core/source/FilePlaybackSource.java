package com.welvaren.cctv.business.playback.core.source;

import android.view.SurfaceHolder;

import com.welvaren.cctv.business.playback.request.LoginInfo;

/**
 * A local recorded file played on a surface.
 */
public class FilePlaybackSource extends VideoSource {
    private final String filePath;

    public FilePlaybackSource(SurfaceHolder holder, LoginInfo loginInfo, String filePath) {
        super(holder, loginInfo);
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
