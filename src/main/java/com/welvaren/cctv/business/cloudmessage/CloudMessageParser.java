/*
 * A lazily created singleton. Its parse method reads two string extras from the intent and rejects
 * the broadcast early if either is empty. It then fills a new RecordFile field by field from the
 * JSON in ext, plus the message text.
 */
package com.welvaren.cctv.business.cloudmessage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welvaren.cctv.entity.RecordFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a pushed alarm broadcast (extras id, key, message, ext) into a RecordFile. The message is
 * the alarm type text; ext is a JSON object with the device and channel the alarm comes from.
 */
public class CloudMessageParser {
    private static CloudMessageParser instance = null;

    public static synchronized CloudMessageParser getInstance() {
        if (instance == null) {
            instance = new CloudMessageParser();
        }
        return instance;
    }

    /** The alarm record, or null when the broadcast carries no usable alarm. */
    public RecordFile parse(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        String ext = intent.getStringExtra("ext");
        // Both extras must be non-empty; if either is missing or empty, null is returned before
        // any JSON is parsed.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(ext)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(ext);
            String serial = json.optString("device_serial");
            // The device serial is the only JSON field that must be present.
            if (TextUtils.isEmpty(serial)) {
                return null;
            }
            RecordFile record = new RecordFile();
            record.setDeviceSerial(serial);
            record.setDeviceName(json.optString("device_name"));
            // Missing numbers default to -1 and missing strings to the empty string. So ext
            // {"device_serial":"S","channel_number":2} gives channel 2, alarm output -1, message
            // type index -1, device time -1 and an empty device name.
            record.setChannelNumber(json.optInt("channel_number", -1));
            record.setAlarmOutputNumber(json.optInt("alarm_output_number", -1));
            record.setChannelName(json.optString("channel_name"));
            record.setMessageType(message);
            record.setMessageTypeIndex(json.optInt("message_type_index", -1));
            // The app time is when the phone parsed the broadcast, separate from the device time
            // carried in the JSON.
            record.setAppTime(System.currentTimeMillis());
            record.setDeviceTime(json.optLong("device_time", -1));
            record.setVersion(json.optString("version"));
            return record;
        } catch (JSONException e) {
            // If the ext text is not a JSON object, the result is also null.
            return null;
        }
    }
}
