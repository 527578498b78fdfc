/*
 * QR scanning screen: the camera runs only between onResume and onPause, and each decoded text is
 * posted to the UI thread and handled once. The intent extra "scan_device_qrcode_type" chooses
 * between parsing the text into device entries for ScanResultActivity and returning the raw text
 * as the result. Both paths finish this screen after the first decode.
 */
package com.welvaren.cctv.ui.control.devices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welvaren.cctv.R;
import com.welvaren.cctv.ui.control.main.BaseActivity;

import java.util.ArrayList;

import qrcamera.QrCamera;

/**
 * Reads a QR code with the camera. For "scan_device_qrcode_type" = "scan_device_info" the code
 * holds devices, one a line as "name;type;address;port;serial;user;password" (type 0 IP/domain,
 * 2 IP server, 3 DDNS); they open in ScanResultActivity. Any other caller gets the text back
 * under "two_dimension_code_key".
 */
public class CaptureActivity extends BaseActivity implements QrCamera.Callback, View.OnClickListener {

    private QrCamera camera;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_layout);
        leftButton.setBackgroundResource(R.drawable.back_selector);
        rightButton.setVisibility(View.INVISIBLE);
        centerTitle.setText(R.string.kSweep);
        leftButton.setOnClickListener(this);
        // The camera is created once per activity and reports decoded text back through this
        // activity as its callback.
        camera = new QrCamera(this);
        camera.setCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume and stopped on every pause, so the camera is held only while the
        // screen is visible.
        camera.start();
    }

    @Override
    protected void onPause() {
        camera.stop();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onDecoded(final String text) {
        // handleResult is posted through the UI-thread handler, so starting activities and
        // finishing happen there whatever thread calls onDecoded.
        handler.post(new Runnable() {
            public void run() {
                handleResult(text);
            }
        });
    }

    final void handleResult(String text) {
        // The constant comes first in equals, so a missing extra (null) takes the raw-text branch
        // instead of throwing.
        if ("scan_device_info".equals(getIntent().getStringExtra("scan_device_qrcode_type"))) {
            Intent intent = new Intent(this, ScanResultActivity.class);
            intent.putExtra("scanlist", parseDevices(text));
            startActivity(intent);
        } else {
            Intent data = new Intent();
            data.putExtra("two_dimension_code_key", text);
            setResult(RESULT_OK, data);
        }
        // One decode always ends the screen, in both branches.
        finish();
    }

    /**
     * Lines that do not hold the seven fields with numeric type and port are skipped.
     */
    static ArrayList<ScanResultEntry> parseDevices(String text) {
        ArrayList<ScanResultEntry> list = new ArrayList<ScanResultEntry>();
        // A blank line trims to "", which splits into a single field and is skipped.
        for (String line : text.split("\n")) {
            String[] f = line.trim().split(";", -1);
            if (f.length != 7)
                continue;
            ScanResultEntry entry = new ScanResultEntry();
            // Type and port are parsed before any field is set, so a line with a bad number is
            // dropped and never reaches the list.
            try {
                entry.setType(Integer.parseInt(f[1]));
                entry.setPort(Integer.parseInt(f[3]));
            } catch (NumberFormatException e) {
                continue;
            }
            entry.setName(f[0]);
            entry.setAddress(f[2]);
            entry.setDeviceSerial(f[4]);
            entry.setUserName(f[5]);
            entry.setPassword(f[6]);
            list.add(entry);
        }
        return list;
    }
}
