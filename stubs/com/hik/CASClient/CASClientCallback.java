package com.hik.CASClient;

/**
 * Stand-in for the Ezviz CAS streaming client's callback: stream data (type 1 header, 2 data,
 * 100 end of playback) and messages.
 */
public interface CASClientCallback {
    void onMessageCallBack(int type, int errorCode, int sessionId, int userData1, int userData2, int userData3);

    void onDataCallBack(int sessionId, int userData, int dataType, byte[] data, int len);
}
