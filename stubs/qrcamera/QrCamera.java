// STAND-IN: the phone camera with its QR-code decoder, which this machine does not have. What the
// camera "sees" is the text of the system property cctv.camera.qr (a QR code holding that text);
// with the property unset it sees no code and decodes nothing.
package qrcamera;

import android.content.Context;

public class QrCamera {
    public static final String PROPERTY = "cctv.camera.qr";

    /** Told on the decoder's thread when a code has been read. */
    public interface Callback {
        void onDecoded(String text);
    }

    private Callback callback;
    private volatile boolean running;

    public QrCamera(Context context) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        running = true;
        new Thread(new Runnable() {
            public void run() {
                String text = System.getProperty(PROPERTY);
                if (running && text != null && text.length() > 0 && callback != null) {
                    running = false;
                    callback.onDecoded(text);
                }
            }
        }, "qr-decoder").start();
    }

    public void stop() {
        running = false;
    }
}
