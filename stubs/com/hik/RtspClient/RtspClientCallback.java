package com.hik.RtspClient;

/**
 * Stand-in for the Ezviz RTSP streaming client's callback: stream data (type 1 header, 2 data)
 * and messages (256 = playback finished).
 */
public interface RtspClientCallback {
    void onDataCallBack(int handle, int dataType, byte[] data, int len, int timestamp, int packetNo, int userId);

    void onMessageCallBack(int handle, int messageId, int statusCode, int userData1, int userId);
}
