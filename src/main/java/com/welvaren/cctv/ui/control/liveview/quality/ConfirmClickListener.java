/*
 * Positive-button handler of the confirm dialog. It closes the dialog, takes the settings of the
 * stream being edited, and returns them to the caller with a flag that says whether that stream
 * differs from the channel's own.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final CustomQualityActivity activity;

    ConfirmClickListener(CustomQualityActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        activity.dialog.cancel();
        int originStreamType = activity.channel.getStreamType();
        // Index 1 holds the sub-stream settings; any other stream type uses the main-stream
        // settings in index 0.
        QualitySettings customSettings = 1 == activity.streamType ? activity.qualitySettings[1] : activity.qualitySettings[0];
        boolean streamChanged = activity.streamType != originStreamType;
        Intent data = new Intent();
        data.putExtra("stream_type_changed", streamChanged);
        data.putExtra("show_channel_compress", customSettings);
        activity.setResult(Activity.RESULT_CANCELED, data);
        activity.finish();
    }
}
