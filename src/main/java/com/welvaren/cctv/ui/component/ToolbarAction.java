package com.welvaren.cctv.ui.component;

/**
 * What a toolbar item does.
 */
public enum ToolbarAction {
    CAPTURE, RECORD, SOUND, PTZ, QUALITY, ENLARGE, ALARM, VOICE_TALK, STOP_ALL, PLAY_PAUSE, PLAY_SPEED
}
