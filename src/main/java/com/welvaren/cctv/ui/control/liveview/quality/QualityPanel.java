/*
 * Quality panel of the live view, in a portrait and a landscape variant. It switches the selected
 * channel window between clear and fluent quality, or opens CustomQualityActivity for custom
 * settings. onLiveViewChanged stores the selected window and its stream info, which show,
 * updateState and onClick then use. Clear and fluent go through ChannelSettingsManager and are
 * reported through the QualityCallback, which must be set before show or hide. The show, hide and
 * clear or fluent selection helpers touch only the panel of the orientation the app settings
 * report at that moment.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.business.stream.quality.ChannelSettingsManager;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.Channel;
import com.welvaren.cctv.entity.record.ScheduleRecord;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.entity.record.PlaybackState;
import com.welvaren.cctv.ui.component.AlwaysMarqueeTextView;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.control.util.WindowLayoutHelper;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.ControlPanels;
import com.welvaren.cctv.ui.control.liveview.PlayState;

public class QualityPanel implements View.OnClickListener {
    /**
     * Window the panel acts on. It is null when the last window passed in was not playing or was
     * not one of the two supported kinds.
     */
    ChannelWindow stream;
    /**
     * Stream info of the target window. Unlike stream, it is not reset to null, so it can still
     * refer to an earlier window.
     */
    private PlaybackState channel;
    private boolean active = false;
    /**
     * Raised in onClick when the custom screen is launched; it is read and cleared through the
     * accessors.
     */
    private boolean customPending;
    private boolean hasSubStream = false;
    /**
     * Stream type read from the channel at the last updateState.
     */
    private int currentQuality;
    private LinearLayout landscapePanel;
    private AlwaysMarqueeTextView landscapeClearText;
    private AlwaysMarqueeTextView landscapeCustomText;
    private AlwaysMarqueeTextView landscapeFluentText;
    private Toolbar landscapeToolbar;
    private ControlPanels liveView;
    private LinearLayout portraitPanel;
    private AlwaysMarqueeTextView portraitClearText;
    private AlwaysMarqueeTextView portraitCustomText;
    private AlwaysMarqueeTextView portraitFluentText;
    private Toolbar portraitToolbar;
    private QualityCallback listener;

    public QualityPanel(ControlPanels liveView) {
        this.liveView = liveView;
        initViews();
        bindToolbars();
    }

    /**
     * Only the panel of the current orientation changes; the other panel keeps whatever visibility
     * it had.
     */
    private void setPanelVisible(boolean flag) {
        boolean landscape = CustomApplication.getInstance().getSettingsManager().isLandscape();
        if (flag) {
            if (landscape) {
                this.landscapePanel.setVisibility(View.VISIBLE);
            } else {
                this.portraitPanel.setVisibility(View.VISIBLE);
            }
        } else if (landscape) {
            this.landscapePanel.setVisibility(View.GONE);
        } else {
            this.portraitPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Like the two helpers after it, this changes only the view of the current orientation.
     */
    private void setFluentSelected(boolean flag) {
        if (CustomApplication.getInstance().getSettingsManager().isLandscape()) {
            this.landscapeFluentText.setSelected(flag);
        } else {
            this.portraitFluentText.setSelected(flag);
        }
    }

    private void setClearSelected(boolean flag) {
        if (CustomApplication.getInstance().getSettingsManager().isLandscape()) {
            this.landscapeClearText.setSelected(flag);
        } else {
            this.portraitClearText.setSelected(flag);
        }
    }

    private void setFluentEnabled(boolean flag) {
        if (CustomApplication.getInstance().getSettingsManager().isLandscape()) {
            this.landscapeFluentText.setEnabled(flag);
        } else {
            this.portraitFluentText.setEnabled(flag);
        }
    }

    private void bindToolbars() {
        // One menu listener instance serves both toolbars.
        QualityMenuListener menuListener = new QualityMenuListener(this);
        this.portraitToolbar.addItemListener(menuListener);
        this.landscapeToolbar.addItemListener(menuListener);
    }

    /**
     * Views come from the ControlPanels passed in, so both panels must already be inflated. Each
     * option row of both panels sends its clicks to onClick.
     */
    private void initViews() {
        this.portraitToolbar = this.liveView.getToolbar();
        this.landscapeToolbar = this.liveView.getFullScreenToolbar();
        this.portraitPanel = this.liveView.getPortraitPanel();
        this.landscapePanel = this.liveView.getLandscapePanel();
        this.portraitClearText = (AlwaysMarqueeTextView) this.portraitPanel.findViewById(R.id.quality_clear);
        this.portraitClearText.setOnClickListener(this);
        this.portraitFluentText = (AlwaysMarqueeTextView) this.portraitPanel.findViewById(R.id.quality_fluent);
        this.portraitFluentText.setOnClickListener(this);
        this.portraitCustomText = (AlwaysMarqueeTextView) this.portraitPanel.findViewById(R.id.quality_custom);
        this.portraitCustomText.setOnClickListener(this);
        this.landscapePanel = this.liveView.getLandscapePanel();
        this.landscapeClearText = (AlwaysMarqueeTextView) this.landscapePanel.findViewById(R.id.landscape_quality_clear_tv);
        this.landscapeClearText.setOnClickListener(this);
        this.landscapeFluentText = (AlwaysMarqueeTextView) this.landscapePanel.findViewById(R.id.landscape_quality_fluent_tv);
        this.landscapeFluentText.setOnClickListener(this);
        this.landscapeCustomText = (AlwaysMarqueeTextView) this.landscapePanel.findViewById(R.id.landscape_quality_custom_tv);
        this.landscapeCustomText.setOnClickListener(this);
    }
    // Toggles the panel: hides it when shown, shows it when hidden
    protected void refreshVisibility() {
        if (isActive()) {
            hide();
        } else {
            show();
        }
    }
    /**
     * Takes the newly selected window, or null. A playing ChannelEntity window of channel type 3
     * hides the quality button on both toolbars and closes an open panel. Other playing windows
     * show the button and, if they are of a supported kind, become the target and refresh an open
     * panel. A null or non-playing window leaves no target and closes an open panel.
     */
    public void onLiveViewChanged(ChannelWindow stream) {
        this.stream = null;
        if (stream != null && stream.getPlayState() == PlayState.PLAYING) {
            PlaybackState playbackState = stream.getStreamInfo();
            if ((playbackState instanceof ChannelEntity) && playbackState.getChannelType() == 3) {
                this.portraitToolbar.setItemVisible(ToolbarAction.QUALITY, false);
                this.landscapeToolbar.setItemVisible(ToolbarAction.QUALITY, false);
                if (isActive()) {
                    hide();
                    return;
                }
                return;
            }
            this.portraitToolbar.setItemVisible(ToolbarAction.QUALITY, true);
            this.landscapeToolbar.setItemVisible(ToolbarAction.QUALITY, true);
            if ((stream.getStreamInfo() instanceof ChannelEntity) && (stream.getDevice() instanceof Camera)) {
                this.stream = stream;
                Camera device = (Camera) stream.getDevice();
                this.channel = stream.getStreamInfo();
                // Only camera channels are bound in ChannelSettingsManager; schedule records below
                // are not.
                ChannelSettingsManager.getInstance().bindChannel(device, (ChannelEntity) this.channel);
                if (isActive()) {
                    updateState(true);
                }
            }
            // A playing window that matches neither kind leaves stream null while the button stays
            // visible.
            if ((stream.getStreamInfo() instanceof ScheduleRecord) && (stream.getDevice() instanceof Channel)) {
                this.stream = stream;
                this.channel = (ScheduleRecord) stream.getStreamInfo();
                if (isActive()) {
                    updateState(true);
                    return;
                }
                return;
            }
            return;
        }
        this.portraitToolbar.setItemVisible(ToolbarAction.QUALITY, true);
        this.landscapeToolbar.setItemVisible(ToolbarAction.QUALITY, true);
        if (isActive()) {
            hide();
        }
    }
    public void setListener(QualityCallback listener) {
        this.listener = listener;
    }
    public void setActive(boolean flag) {
        this.active = flag;
    }

    /**
     * Notifies the listener, opens the panel, highlights the toolbar item, then reads the
     * channel's quality into the rows. It requires a channel from an earlier onLiveViewChanged.
     */
    public void show() {
        this.listener.onChannelSelected(this.stream);
        setActive(true);
        setPanelVisible(true);
        this.portraitToolbar.setSelected(ToolbarAction.QUALITY, true);
        this.landscapeToolbar.setSelected(ToolbarAction.QUALITY, true);
        updateState(true);
    }

    /**
     * Compares the channel's stream type with the manager's clear and fluent values for that
     * channel, and clear is checked first. Example: type equal to the clear value with no sub
     * stream selects clear and disables fluent, but leaves fluent's selected state as it was. A
     * type matching neither value leaves both rows unchanged.
     */
    public void updateState(boolean refreshUI) {
        ChannelSettingsManager manager = ChannelSettingsManager.getInstance();
        if (refreshUI) {
            // After a rotation the panel of the new orientation must follow the open state.
            setPanelVisible(this.active);
        }
        this.currentQuality = this.channel.getStreamType();
        if (this.channel instanceof ChannelEntity) {
            this.hasSubStream = ((ChannelEntity) this.channel).getStreamCapability().hasSubStream();
            this.portraitCustomText.setEnabled(true);
            this.landscapeCustomText.setEnabled(true);
        } else {
            // Stream infos that are not a ChannelEntity always count as having a sub stream, and
            // their custom rows are disabled.
            this.hasSubStream = true;
            this.portraitCustomText.setEnabled(false);
            this.landscapeCustomText.setEnabled(false);
        }
        if (this.currentQuality == manager.getClearQuality(this.channel)) {
            setClearSelected(true);
            if (this.hasSubStream) {
                setFluentEnabled(true);
                setFluentSelected(false);
                return;
            }
            setFluentEnabled(false);
        } else if (this.currentQuality == manager.getFluentQuality(this.channel)) {
            setClearSelected(false);
            setFluentEnabled(true);
            setFluentSelected(true);
        }
    }

    /**
     * Mirror of show; the listener receives the same stream field, which may be null.
     */
    public void hide() {
        setActive(false);
        setPanelVisible(false);
        this.listener.onChannelReleased(this.stream);
        this.portraitToolbar.setSelected(ToolbarAction.QUALITY, false);
        this.landscapeToolbar.setSelected(ToolbarAction.QUALITY, false);
    }

    public void setCustomPending(boolean flag) {
        this.customPending = flag;
    }
    public boolean isActive() {
        return this.active;
    }
    public boolean isCustomPending() {
        return this.customPending;
    }
    /**
     * Marks the custom entry of both panels as the applied setting.
     */
    public void setApplied(boolean flag) {
        this.portraitCustomText.setSelected(flag);
        this.landscapeCustomText.setSelected(flag);
    }
    /**
     * Clear and fluent act only when the channel is on the opposite quality, so tapping the row
     * already in use does nothing. A successful apply asks the listener to refresh and moves the
     * highlight. A failed apply shows the modify-failure text in the window and leaves the
     * highlight as it was.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.landscape_quality_clear_tv:
            case R.id.quality_clear:
                if (this.channel.getStreamType() == ChannelSettingsManager.getInstance().getFluentQuality(this.channel)) {
                    if (ChannelSettingsManager.getInstance().applyQuality(this.channel, ChannelSettingsManager.getInstance().getClearQuality(this.channel))) {
                        this.listener.onRefresh();
                        setFluentSelected(false);
                        setClearSelected(true);
                        return;
                    }
                    WindowLayoutHelper.showErrorText(this.stream, this.stream.getDevice().getName(), this.stream.getStreamInfo().getChannelNo(), R.string.kModifyQualityFail, true);
                    return;
                }
                return;
            case R.id.landscape_quality_fluent_tv:
            case R.id.quality_fluent:
                if (this.channel.getStreamType() == ChannelSettingsManager.getInstance().getClearQuality(this.channel)) {
                    if (ChannelSettingsManager.getInstance().applyQuality(this.channel, ChannelSettingsManager.getInstance().getFluentQuality(this.channel))) {
                        this.listener.onRefresh();
                        setFluentSelected(true);
                        setClearSelected(false);
                        return;
                    }
                    WindowLayoutHelper.showErrorText(this.stream, this.stream.getDevice().getName(), this.stream.getStreamInfo().getChannelNo(), R.string.kModifyQualityFail, true);
                    return;
                }
                return;
            case R.id.landscape_quality_custom_tv:
            case R.id.quality_custom:
                // The cast assumes a ChannelEntity; updateState disables the custom rows for other
                // stream infos.
                if (ChannelSettingsManager.getInstance().hasCustomQuality((ChannelEntity) this.channel)) {
                    // The flag is raised before launch, and the fragment's result for this launch
                    // comes back with request code 555.
                    setCustomPending(true);
                    Intent intent = new Intent();
                    // These three extras are what CustomQualityActivity reads to find the channel.
                    intent.putExtra("device_db_id", this.stream.getDevice().getDeviceDbId());
                    intent.putExtra("channel_id", this.stream.getStreamInfo().getChannelId());
                    intent.putExtra("channel_type", this.stream.getStreamInfo().getChannelType());
                    intent.setClass(this.liveView.getContext(), CustomQualityActivity.class);
                    this.liveView.getFragment().startActivityForResult(intent, 555);
                    // The enter animation matches the one CustomQualityActivity.finish uses for
                    // the same orientation.
                    if (CustomApplication.getInstance().getSettingsManager().isLandscape()) {
                        ((Activity) this.liveView.getContext()).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        return;
                    } else {
                        ((Activity) this.liveView.getContext()).overridePendingTransition(R.anim.popup_show, R.anim.popup_dismiss);
                        return;
                    }
                }
                // When custom quality is not available, the window shows the code last recorded by
                // ErrorReporter.
                WindowLayoutHelper.showErrorCode(this.stream, this.stream.getDevice().getName(), this.stream.getStreamInfo().getChannelNo(), ErrorReporter.getInstance().getErrorCode(), true);
                return;
            default:
                return;
        }
    }
}
