/*
 * Routes taps on the VOICE_TALK toolbar item to the controller. It does nothing unless the
 * controller holds a channel that is playing.
 */
package com.welvaren.cctv.ui.control.liveview.voicetalk;

import com.welvaren.cctv.business.media.voicetalk.VoiceTalkManager;
import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.component.ToolbarItemListener;
import com.welvaren.cctv.ui.control.liveview.PlayState;

class VoiceTalkToolbarListener implements ToolbarItemListener {
    final VoiceTalkController controller;

    VoiceTalkToolbarListener(VoiceTalkController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemSelected(MenuItem item) {
        // If a session is running and this window is the one talking, the tap stops it. Otherwise
        // a type 2 stream opens the chooser, and any other case toggles talk through the recorder
        // and reports the result via onTalkStateChanged.
        if (item.getItemData().getAction() == ToolbarAction.VOICE_TALK)
            if ((controller.channel != null) && (controller.channel.getPlayState() == PlayState.PLAYING))
                if ((VoiceTalkManager.getInstance().isTalking()) && (controller.channel.isVoiceTalking())) {
                    // Stopping also requires the controller's own talking flag to be false.
                    if (!controller.isTalking())
                        controller.stopTalk(controller.channel);
                } else if (controller.offersIpcTalk())
                    controller.openTalkChooser();
                else
                    controller.listener.onTalkStateChanged(controller.toggleTalk(false));
    }

}
