/*
 * Lists the toolbar actions. Each constant carries label, the string resource id of the word its
 * item shows, which keeps the text translatable and separate from the action itself.
 */
package com.welvaren.cctv.ui.component;

import com.welvaren.cctv.R;

/**
 * What a toolbar item does, with the word the item shows.
 */
public enum ToolbarAction {
    CAPTURE(R.string.kCapture), RECORD(R.string.kRecord), SOUND(R.string.kSound), PTZ(R.string.kPtz),
    QUALITY(R.string.kQuality), ENLARGE(R.string.kZoom), ALARM(R.string.kAlarm), VOICE_TALK(R.string.kTalk),
    STOP_ALL(R.string.kStopAll), PLAY_PAUSE(R.string.kPlayPause), PLAY_SPEED(R.string.kSpeed);

    public final int label;

    ToolbarAction(int label) {
        this.label = label;
    }
}
