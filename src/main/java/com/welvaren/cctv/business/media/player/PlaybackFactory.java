/*
 * Every set of parameters gets an EzvizPlaybackPlayer; nothing in the parameters selects a
 * different player type.
 */
package com.welvaren.cctv.business.media.player;

import com.welvaren.cctv.business.media.player.task.PlaybackParams;
import com.welvaren.cctv.business.playback.player.EzvizPlaybackPlayer;
import com.welvaren.cctv.business.playback.player.PlayerControl;

/**
 * Builds the player for a set of playback parameters.
 */
public class PlaybackFactory {

    public static PlayerControl create(PlaybackParams params) {
        return new EzvizPlaybackPlayer(params);
    }
}
