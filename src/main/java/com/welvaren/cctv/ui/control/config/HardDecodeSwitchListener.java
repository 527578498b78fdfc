/*
 * Toggle for hardware decoding: each click flips the fragment's hardDecodeOn flag, saves it
 * through SettingsManager and redraws the switch.
 */
package com.welvaren.cctv.ui.control.config;

import android.view.View;

import com.welvaren.cctv.business.decode.SettingsManager;

class HardDecodeSwitchListener implements View.OnClickListener {
    final LocalConfigFragment fragment;

    HardDecodeSwitchListener(LocalConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first so the stored value and the redrawn switch both see the new
        // state.
        fragment.hardDecodeOn = !fragment.hardDecodeOn;
        SettingsManager.getInstance().setEnabled(fragment.hardDecodeOn);
        fragment.updateHardDecodeSwitch();
    }
}
