/*
 * Runs voice talk for the selected live view channel and keeps the VOICE_TALK item on both
 * toolbars enabled and selected to match. onChannelChanged must be called first: it stores the
 * window and its Camera only when the window is playing and its device is not a Channel, and the
 * other methods read those fields. A toolbar tap reaches VoiceTalkToolbarListener, which stops
 * talk, opens the chooser activity, or calls toggleTalk. toggleTalk sets the talk parameters,
 * stops any running session, then starts a new one through VoiceTalkManager. The device stays held
 * in DeviceStateManager until stopTalk releases it.
 */
package com.welvaren.cctv.ui.control.liveview.voicetalk;

import android.content.Intent;

import com.welvaren.cctv.business.media.voicetalk.VoiceTalkManager;
import com.welvaren.cctv.business.wificonfig.DeviceStateManager;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.Channel;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.ControlPanels;
import com.welvaren.cctv.ui.control.liveview.PlayState;
import com.welvaren.cctv.ui.control.util.WindowLayoutHelper;

import java.util.ArrayList;

public class VoiceTalkController {
    private boolean talking = false;
    /**
     * These are the channel and mode passed to VoiceTalkManager.startTalk. The defaults match what
     * applyTalkParams(false) sets.
     */
    private int talkChannel = 1;
    private int talkMode = 0;
    /**
     * Package-visible so VoiceTalkToolbarListener can read it. It is null until onChannelChanged
     * accepts a playing camera window.
     */
    ChannelWindow channel;
    VoiceTalkListener listener;

    private ControlPanels liveView;
    private Toolbar toolbar;
    private Toolbar bottomToolbar;

    private Camera device;

    public VoiceTalkController(ControlPanels liveView) {
        this.liveView = liveView;
        this.toolbar = this.liveView.getToolbar();
        this.bottomToolbar = this.liveView.getFullScreenToolbar();

        this.registerToolbarListeners();
    }

    private void registerToolbarListeners() {
        VoiceTalkToolbarListener listener = new VoiceTalkToolbarListener(this);
        this.toolbar.addItemListener(listener);
        this.bottomToolbar.addItemListener(listener);
    }

    /**
     * Camera talk uses a channel derived from the device and the window's channel number, with
     * mode 1. Example: start talk channel 1, channel 3, start IP channel 1 gives channel 3. Otherwise it uses
     * channel 1, mode 0.
     */
    private void applyTalkParams(boolean forCamera) {
        if (forCamera) {
            // This reads device and channel, so onChannelChanged must have stored both beforehand;
            // otherwise a NullPointerException is thrown.
            talkChannel = device.getStartTalkChannel() + channel.getChannelInfo().getChannelNumber() - device.getStartIpChannel();
            talkMode = 1;
        } else {
            talkChannel = 1;
            talkMode = 0;
        }
    }

    /**
     * An IP channel of a recorder can talk through the recorder or through its camera, so the
     * choice is asked first; the answer comes back to the fragment under request 666.
     */
    boolean offersIpcTalk() {
        // A missing stream info returns false, so such channels skip the chooser; only channel
        // type 2 gets it.
        return channel.getStreamInfo() != null && channel.getStreamInfo().getChannelType() == 2;
    }

    void openTalkChooser() {
        Intent intent = new Intent();
        intent.setClass(liveView.getContext(), VoiceTalkActivity.class);
        // The request is started on the fragment, so the fragment receives the reply; this class
        // never reads the result itself.
        liveView.getFragment().startActivityForResult(intent, 666);
    }

    public void setListener(VoiceTalkListener listener) {
        this.listener = listener;
    }

    public boolean isTalking() {
        return this.talking;
    }

    public boolean startTalk(ChannelWindow channelWindow) {
        boolean success = false;
        // All four conditions must hold. tryAcquire comes last, so the device is claimed only
        // after the other checks pass.
        if (channelWindow != null && PlayState.PLAYING == channelWindow.getPlayState() && device.getChannelType() == 0 && DeviceStateManager.getInstance().tryAcquire(device)) {
            int alias = device.getUserId();
            success = VoiceTalkManager.getInstance().startTalk(alias, talkChannel, talkMode);

            // Releasing on failure lets a later attempt acquire the device again.
            if (!success) DeviceStateManager.getInstance().release(device);

            // The window flag records the outcome. The toolbar listener and onChannelChanged read
            // it later.
            channelWindow.setVoiceTalking(success);
        }

        return success;
    }

    public boolean toggleTalk(boolean forCamera) {
        boolean success = false;

        // The parameters are set before stopping and starting, so startTalk uses the values for
        // this request.
        this.applyTalkParams(forCamera);

        if (!this.isTalking()) {
            // Any running session is stopped and its device released before a new one starts.
            // stopTalk also unselects both toolbar items, which are selected again below only on
            // success.
            this.stopTalk(channel);

            success = this.startTalk(channel);
            this.setTalking(false);

            if (success) {
                this.toolbar.setSelected(ToolbarAction.VOICE_TALK, true);
                this.bottomToolbar.setSelected(ToolbarAction.VOICE_TALK, true);
            } else {
                // On failure, the last reported error is drawn over the channel window together
                // with the device and channel names.
                WindowLayoutHelper.showError(channel, channel.getDevice().getName(), channel.getChannelInfo().getName(), ErrorReporter.getInstance().getLastError(), true);
            }
        }

        return success;
    }

    /**
     * Releases the device whose user id matches the session's user id, then stops the session. With
     * no session running, only the toolbar items are cleared.
     */
    public void stopTalk(ChannelWindow channelWindow) {
        this.setTalking(false);

        if (VoiceTalkManager.getInstance().isTalking()) {
            // release the device that holds the running talk session
            for (Camera deviceItem : (ArrayList<Camera>) DeviceRepository.getInstance().getDevices()) {
                // Matching is by user id, the same value startTalk passed as the alias. The first
                // matching device is released and the search stops.
                if (deviceItem.getUserId() == VoiceTalkManager.getInstance().getUserId()) {
                    DeviceStateManager.getInstance().release(deviceItem);
                    break;
                }
            }
            VoiceTalkManager.getInstance().stopTalk();
            if (channelWindow != null) {
                channelWindow.setVoiceTalking(false);
            }
            // The listener must have been set through setListener before any session stops. It
            // receives the stored channel, which can differ from the window argument.
            listener.onTalkStopped(channel);
        }

        this.toolbar.setSelected(ToolbarAction.VOICE_TALK, false);
        this.bottomToolbar.setSelected(ToolbarAction.VOICE_TALK, false);
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    public void onChannelChanged(ChannelWindow channel) {
        // Both fields are cleared first, so any window that is rejected below leaves them null,
        // which the toolbar listener checks.
        this.channel = null;
        this.device = null;

        // A missing or non-playing window unselects the item but leaves it enabled.
        if (channel == null || channel.getPlayState() != PlayState.PLAYING) {
            this.toolbar.setSelected(ToolbarAction.VOICE_TALK, false);
            this.bottomToolbar.setSelected(ToolbarAction.VOICE_TALK, false);

            this.toolbar.setEnabled(ToolbarAction.VOICE_TALK, true);
            this.bottomToolbar.setEnabled(ToolbarAction.VOICE_TALK, true);

        } else {
            // A device that is a Channel disables the item and keeps both fields null; the item's
            // selection is left as it was.
            if (channel.getDevice() instanceof Channel) {
                this.toolbar.setEnabled(ToolbarAction.VOICE_TALK, false);
                this.bottomToolbar.setEnabled(ToolbarAction.VOICE_TALK, false);
            } else {
                this.channel = channel;
                this.device = ((Camera) channel.getDevice());

                this.toolbar.setEnabled(ToolbarAction.VOICE_TALK, true);
                // Selection follows the window's own talking flag, so switching back to a window
                // that is talking shows the item selected.
                this.toolbar.setSelected(ToolbarAction.VOICE_TALK, channel.isVoiceTalking());

                this.bottomToolbar.setEnabled(ToolbarAction.VOICE_TALK, true);
                this.bottomToolbar.setSelected(ToolbarAction.VOICE_TALK, channel.isVoiceTalking());
            }
        }
    }
}
