/*
 * The base of every source a player reads. The holder and the login info are fixed at
 * construction, and only the decode flag can change.
 */
package com.welvaren.cctv.business.playback.core.source;

import android.view.SurfaceHolder;

import com.welvaren.cctv.business.playback.request.LoginInfo;

/**
 * What to play and where: the window's surface, the credentials of the stream and the
 * hard-decode flag.
 */
public abstract class VideoSource {
    private final SurfaceHolder holder;
    private final LoginInfo loginInfo;
    /**
     * Off unless setHardDecode turns it on.
     */
    private boolean hardDecode = false;

    protected VideoSource(SurfaceHolder holder, LoginInfo loginInfo) {
        this.holder = holder;
        this.loginInfo = loginInfo;
    }

    public SurfaceHolder getSurfaceHolder() {
        return holder;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public boolean isHardDecode() {
        return hardDecode;
    }

    public void setHardDecode(boolean hardDecode) {
        this.hardDecode = hardDecode;
    }
}
