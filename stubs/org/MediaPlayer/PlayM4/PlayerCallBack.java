package org.MediaPlayer.PlayM4;

/** Stand-in for the vendor decoder's (PlayM4) callback interfaces. */
public class PlayerCallBack {

    /** A decoded frame was shown. */
    public interface PlayerDisplayCB {
        void onDisplay(int nPort, byte[] data, int nDataLen, int nWidth, int nHeight, int nFrameTime, int nDataType, int reserved);
    }

    /** A stream opened in file mode reached its end. */
    public interface PlayerPlayEndCB {
        void onPlayEnd(int nPort);
    }

    /** Pre-record data: the stream data given to the port while its pre-record flag is set. */
    public interface PlayerPreRecordCB {
        void onPreRecord(int nPort, byte[] data, int nDataLen);
    }
}
