/*
 * Maps a click on any of the ten speed panel buttons to a PlaySpeed and passes it to
 * PlaySpeedController.changeSpeed.
 */
package com.welvaren.cctv.ui.control.playback;

import android.view.View;

import com.welvaren.cctv.ui.control.liveview.PlaySpeed;

class SpeedButtonClickListener implements View.OnClickListener {
    final PlaySpeedController controller;

    SpeedButtonClickListener(PlaySpeedController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // currentItem is refreshed first because changeSpeed reads it. Buttons are matched by
        // reference against both panels, so the normal and fullscreen buttons for a speed choose
        // the same value. A view matching neither leaves the speed unchanged.
        this.controller.currentItem = this.controller.fragment.getCurrentWindow();
        if (v == this.controller.quarterButton || v == this.controller.fullscreenQuarterButton) {
            this.controller.changeSpeed(PlaySpeed.QUARTER);
        } else if (v == this.controller.halfButton || v == this.controller.fullscreenHalfButton) {
            this.controller.changeSpeed(PlaySpeed.HALF);
        } else if (v == this.controller.oneButton || v == this.controller.fullscreenOneButton) {
            this.controller.changeSpeed(PlaySpeed.ONE);
        } else if (v == this.controller.doubleButton || v == this.controller.fullscreenDoubleButton) {
            this.controller.changeSpeed(PlaySpeed.DOUBLE);
        } else if (v == this.controller.fourfoldButton || v == this.controller.fullscreenFourfoldButton) {
            this.controller.changeSpeed(PlaySpeed.FOURFOLD);
        }
    }
}
