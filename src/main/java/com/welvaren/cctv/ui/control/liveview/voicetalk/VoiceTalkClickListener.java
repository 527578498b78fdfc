/*
 * Single click handler for the voice talk chooser. It identifies the clicked view by reference
 * against the activity's fields and either returns a choice or dismisses.
 */
package com.welvaren.cctv.ui.control.liveview.voicetalk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class VoiceTalkClickListener implements View.OnClickListener {

    final VoiceTalkActivity activity;

    VoiceTalkClickListener(VoiceTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The is_voicetalk_via_ipc extra is false for NVR and true for IPC. Tapping outside the
        // panel or on cancel dismisses instead.
        Intent data = new Intent();
        // Choosing an option marks its tag, stores RESULT_OK with the extra, and finishes directly
        // without going through dismiss.
        if (view == activity.nvrLayout) {
            activity.updateTagSelection(0);
            data.putExtra("is_voicetalk_via_ipc", false);
            activity.setResult(Activity.RESULT_OK, data);

            activity.finish();
        } else if (view == activity.ipcLayout) {
            activity.updateTagSelection(1);

            data.putExtra("is_voicetalk_via_ipc", true);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();

        } else if (view == activity.topLayout || view == activity.rightLayout || view == activity.cancelButton) {

            // dismiss sets RESULT_CANCELED and hides the shared mask before finishing.
            activity.dismiss();
        }
    }
}
