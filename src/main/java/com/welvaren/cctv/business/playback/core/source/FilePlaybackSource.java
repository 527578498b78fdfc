/*
 * A VideoSource built from only a surface holder and login info; it adds no fields or behaviour of
 * its own.
 */
package com.welvaren.cctv.business.playback.core.source;

import android.view.SurfaceHolder;

import com.welvaren.cctv.business.playback.request.LoginInfo;

/**
 * A local recorded file played on a surface.
 */
public class FilePlaybackSource extends VideoSource {
    public FilePlaybackSource(SurfaceHolder holder, LoginInfo loginInfo) {
        super(holder, loginInfo);
    }
}
