package com.hikvision.netsdk;

/** Stand-in for the device SDK's live-view request: channel and stream type (0 main, 1 sub). */
public class NET_DVR_PREVIEWINFO {
    public int lChannel;
    public int dwStreamType;
    public int dwLinkMode;
    public boolean bBlocked;
}
