/*
 * Drives playback speed for the current channel window from two matching speed panels (a normal
 * one and a fullscreen one) and the PLAY_SPEED toolbar item. The constructor takes both panels
 * from the fragment and looks up five buttons and five icons in each. It then attaches
 * PlaySpeedMenuListener to the toolbar and one shared SpeedButtonClickListener to all ten buttons.
 * A button tap goes through changeSpeed, which stores the new speed on the window, steps the
 * player there one level at a time, and mirrors the choice on both panels and on the toolbar icon
 * at index 3 of each toolbar list. Other controllers call refreshSpeed, hideSpeedIfUnsupported and
 * updateSpeedButtonState to match the panel and button to the window's play state.
 */
package com.welvaren.cctv.ui.control.playback;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.cctv.R;
import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.ui.component.SpeedIconView;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.PlaySpeed;
import com.welvaren.cctv.ui.control.liveview.PlayState;
import com.welvaren.cctv.entity.record.ScheduleRecord;

public class PlaySpeedController {
    /**
     * Window the listeners set from the fragment just before calling changeSpeed. changeSpeed
     * reads it without a null check.
     */
    ChannelWindow currentItem;
    /**
     * Buttons are package-private so SpeedButtonClickListener can compare the clicked view against
     * them by reference. The icons stay private because only this class marks them selected.
     */
    LinearLayout doubleButton;
    private ImageView doubleIcon;
    LinearLayout fourfoldButton;
    private ImageView fourfoldIcon;
    PlaybackFragment fragment;
    LinearLayout fullscreenDoubleButton;
    private ImageView fullscreenDoubleIcon;
    LinearLayout fullscreenFourfoldButton;
    private ImageView fullscreenFourfoldIcon;
    LinearLayout fullscreenHalfButton;
    private ImageView fullscreenHalfIcon;
    LinearLayout fullscreenOneButton;
    private ImageView fullscreenOneIcon;
    LinearLayout fullscreenQuarterButton;
    private ImageView fullscreenQuarterIcon;
    LinearLayout halfButton;
    private ImageView halfIcon;
    LinearLayout oneButton;
    private ImageView oneIcon;
    private LinearLayout panelLayout;
    LinearLayout quarterButton;
    private ImageView quarterIcon;
    private LinearLayout fullscreenPanelLayout;
    Toolbar toolbar;

    /**
     * The two panel layouts must be read before findSpeedViews, and the views must be found before
     * registerSpeedListeners. Otherwise the lookups and setOnClickListener calls would run on null
     * fields.
     */
    public PlaySpeedController(PlaybackFragment fragment, Toolbar toolbar) {
        this.fragment = fragment;
        this.toolbar = toolbar;
        this.panelLayout = fragment.getSpeedPanel();
        this.fullscreenPanelLayout = fragment.getFullscreenSpeedPanel();
        findSpeedViews();
        registerSpeedListeners();
    }

    /**
     * Both panels use the same view ids, so each lookup is scoped to its own panel layout. This
     * yields two separate sets of buttons and icons.
     */
    private void findSpeedViews() {
        this.quarterButton = (LinearLayout) this.panelLayout.findViewById(R.id.playback_speed_quarter);
        this.quarterIcon = (ImageView) this.panelLayout.findViewById(R.id.playback_speed_quarter_img);
        this.halfButton = (LinearLayout) this.panelLayout.findViewById(R.id.playback_speed_half);
        this.halfIcon = (ImageView) this.panelLayout.findViewById(R.id.playback_speed_half_img);
        this.oneButton = (LinearLayout) this.panelLayout.findViewById(R.id.playback_speed_one);
        this.oneIcon = (ImageView) this.panelLayout.findViewById(R.id.playback_speed_one_img);
        this.doubleButton = (LinearLayout) this.panelLayout.findViewById(R.id.playback_speed_double);
        this.doubleIcon = (ImageView) this.panelLayout.findViewById(R.id.playback_speed_double_img);
        this.fourfoldButton = (LinearLayout) this.panelLayout.findViewById(R.id.playback_speed_fourfold);
        this.fourfoldIcon = (ImageView) this.panelLayout.findViewById(R.id.playback_speed_fourfold_img);
        this.fullscreenQuarterButton = (LinearLayout) this.fullscreenPanelLayout.findViewById(R.id.playback_speed_quarter);
        this.fullscreenQuarterIcon = (ImageView) this.fullscreenPanelLayout.findViewById(R.id.playback_speed_quarter_img);
        this.fullscreenHalfButton = (LinearLayout) this.fullscreenPanelLayout.findViewById(R.id.playback_speed_half);
        this.fullscreenHalfIcon = (ImageView) this.fullscreenPanelLayout.findViewById(R.id.playback_speed_half_img);
        this.fullscreenOneButton = (LinearLayout) this.fullscreenPanelLayout.findViewById(R.id.playback_speed_one);
        this.fullscreenOneIcon = (ImageView) this.fullscreenPanelLayout.findViewById(R.id.playback_speed_one_img);
        this.fullscreenDoubleButton = (LinearLayout) this.fullscreenPanelLayout.findViewById(R.id.playback_speed_double);
        this.fullscreenDoubleIcon = (ImageView) this.fullscreenPanelLayout.findViewById(R.id.playback_speed_double_img);
        this.fullscreenFourfoldButton = (LinearLayout) this.fullscreenPanelLayout.findViewById(R.id.playback_speed_fourfold);
        this.fullscreenFourfoldIcon = (ImageView) this.fullscreenPanelLayout.findViewById(R.id.playback_speed_fourfold_img);
    }

    /**
     * The old speed is read before it is overwritten, because applySpeedSteps needs both ends to
     * count the level difference. For example, moving from a speed with level 4 to one with level
     * 1 sends three slowDown calls.
     */
    void changeSpeed(PlaySpeed newSpeed) {
        PlaySpeed oldSpeed = this.currentItem.getPlaySpeed();
        this.currentItem.setPlaySpeed(newSpeed);
        applySpeedSteps(this.currentItem, oldSpeed, newSpeed);
        updateSpeedSelection(this.currentItem, newSpeed);
    }

    /**
     * One listener instance serves all ten buttons and tells them apart by identity. A tap on the
     * normal or the fullscreen button for the same speed therefore has the same effect.
     */
    private void registerSpeedListeners() {
        PlaySpeedMenuListener playSpeedMenuListener = new PlaySpeedMenuListener(this);
        this.toolbar.addItemListener(playSpeedMenuListener);
        SpeedButtonClickListener speedButtonClickListener = new SpeedButtonClickListener(this);
        this.quarterButton.setOnClickListener(speedButtonClickListener);
        this.halfButton.setOnClickListener(speedButtonClickListener);
        this.oneButton.setOnClickListener(speedButtonClickListener);
        this.doubleButton.setOnClickListener(speedButtonClickListener);
        this.fourfoldButton.setOnClickListener(speedButtonClickListener);
        this.fullscreenQuarterButton.setOnClickListener(speedButtonClickListener);
        this.fullscreenHalfButton.setOnClickListener(speedButtonClickListener);
        this.fullscreenOneButton.setOnClickListener(speedButtonClickListener);
        this.fullscreenDoubleButton.setOnClickListener(speedButtonClickListener);
        this.fullscreenFourfoldButton.setOnClickListener(speedButtonClickListener);
    }

    /**
     * Closes the speed panel and deselects its toolbar item when the window is not playing or its
     * stream is a ScheduleRecord. Otherwise it leaves the panel alone; it never opens it.
     */
    public void hideSpeedIfUnsupported(ChannelWindow item) {
        if (item.getPlayState() != PlayState.PLAYING || (item.getStreamInfo() instanceof ScheduleRecord)) {
            this.toolbar.setSelected(ToolbarAction.PLAY_SPEED, false);
            this.fragment.setSpeedPanelVisible(false);
        }
    }

    /**
     * A null speed means the speed already stored on the window is used. For a null window, or one
     * neither playing nor paused, the panel is hidden and both toolbar icons fall back to the
     * normal-speed drawables.
     */
    public void updateSpeedSelection(ChannelWindow item, PlaySpeed speed) {
        if (item == null || (item.getPlayState() != PlayState.PLAYING && item.getPlayState() != PlayState.PAUSE)) {
            this.fragment.setSpeedPanelVisible(false);
            ((SpeedIconView) this.fragment.getControlManager().getToolbarItems().get(3)).setIcon(R.drawable.playback_speed_one_s);
            ((SpeedIconView) this.fragment.getControlManager().getFullscreenToolbarItems().get(3)).setIcon(R.drawable.fullscreen_playback_speed_one_s);
            this.toolbar.setSelected(ToolbarAction.PLAY_SPEED, false);
        } else {
            // Every panel icon is cleared first, so at most one normal and fullscreen pair ends up
            // selected after the switch.
            this.quarterIcon.setSelected(false);
            this.fullscreenQuarterIcon.setSelected(false);
            this.halfIcon.setSelected(false);
            this.fullscreenHalfIcon.setSelected(false);
            this.oneIcon.setSelected(false);
            this.fullscreenOneIcon.setSelected(false);
            this.doubleIcon.setSelected(false);
            this.fullscreenDoubleIcon.setSelected(false);
            this.fourfoldIcon.setSelected(false);
            this.fullscreenFourfoldIcon.setSelected(false);
            if (speed == null) {
                speed = item.getPlaySpeed();
            }
            // Each case updates four views together: the normal panel icon, the fullscreen panel
            // icon, and the SpeedIconView at index 3 of both the toolbar list and the fullscreen
            // toolbar list.
            switch (speed) {
                case QUARTER:
                    this.quarterIcon.setSelected(true);
                    this.fullscreenQuarterIcon.setSelected(true);
                    ((SpeedIconView) this.fragment.getControlManager().getToolbarItems().get(3)).setIcon(R.drawable.playback_speed_quarter_s);
                    ((SpeedIconView) this.fragment.getControlManager().getFullscreenToolbarItems().get(3)).setIcon(R.drawable.fullscreen_playback_speed_quarter_s);
                    break;
                case HALF:
                    this.halfIcon.setSelected(true);
                    this.fullscreenHalfIcon.setSelected(true);
                    ((SpeedIconView) this.fragment.getControlManager().getToolbarItems().get(3)).setIcon(R.drawable.playback_speed_half_s);
                    ((SpeedIconView) this.fragment.getControlManager().getFullscreenToolbarItems().get(3)).setIcon(R.drawable.fullscreen_playback_speed_half_s);
                    break;
                case ONE:
                    this.oneIcon.setSelected(true);
                    this.fullscreenOneIcon.setSelected(true);
                    ((SpeedIconView) this.fragment.getControlManager().getToolbarItems().get(3)).setIcon(R.drawable.playback_speed_one_s);
                    ((SpeedIconView) this.fragment.getControlManager().getFullscreenToolbarItems().get(3)).setIcon(R.drawable.fullscreen_playback_speed_one_s);
                    break;
                case DOUBLE:
                    this.doubleIcon.setSelected(true);
                    this.fullscreenDoubleIcon.setSelected(true);
                    ((SpeedIconView) this.fragment.getControlManager().getToolbarItems().get(3)).setIcon(R.drawable.playback_speed_double_s);
                    ((SpeedIconView) this.fragment.getControlManager().getFullscreenToolbarItems().get(3)).setIcon(R.drawable.fullscreen_playback_speed_double_s);
                    break;
                case FOURFOLD:
                    this.fourfoldIcon.setSelected(true);
                    this.fullscreenFourfoldIcon.setSelected(true);
                    ((SpeedIconView) this.fragment.getControlManager().getToolbarItems().get(3)).setIcon(R.drawable.playback_speed_fourfold_s);
                    ((SpeedIconView) this.fragment.getControlManager().getFullscreenToolbarItems().get(3)).setIcon(R.drawable.fullscreen_playback_speed_fourfold_s);
                    break;
            }
        }
        // Runs on both branches so the toolbar redraws after its icons or selection change.
        this.toolbar.refresh();
    }

    /**
     * Sends one slowDown or speedUp per level of difference to the window's surface, and nothing
     * when the levels match. Example: old level 1 and new level 3 give steps = 2, so speedUp runs
     * twice; reversed, steps = -2 and slowDown runs twice. The window's stored speed is not
     * touched here.
     */
    public void applySpeedSteps(ChannelWindow item, PlaySpeed oldSpeed, PlaySpeed newSpeed) {
        // The player moves one speed level per call, so step from the old level to the new one.
        int steps = newSpeed.level - oldSpeed.level;
        if (steps < 0) {
            for (int i = 0; i < (-steps); i++) {
                SurfaceManager.getInstance().slowDown(item.getWindowView().getSurfaceView());
            }
        } else if (steps > 0) {
            for (int i = 0; i < steps; i++) {
                SurfaceManager.getInstance().speedUp(item.getWindowView().getSurfaceView());
            }
        }
    }

    /**
     * Keeps the PLAY_SPEED toolbar selection equal to panel visibility. PlaySpeedMenuListener
     * reads that selection back through isItemSelected to decide whether a tap opens or closes the
     * panel.
     */
    public void setSpeedEnabled(boolean enable) {
        this.toolbar.setSelected(ToolbarAction.PLAY_SPEED, enable);
        this.fragment.setSpeedPanelVisible(enable);
    }

    /**
     * Disables the speed item when the window is paused, or when its stream is a ScheduleRecord in
     * any state but IDLE. A drawable alpha of 127 out of 255 dims the item to about half; 255
     * makes it fully opaque again.
     */
    public void updateSpeedButtonState(ChannelWindow item) {
        if (item.getPlayState() == PlayState.PAUSE || ((item.getStreamInfo() instanceof ScheduleRecord) && item.getPlayState() != PlayState.IDLE)) {
            this.toolbar.getItemView(ToolbarAction.PLAY_SPEED).getBackground().setAlpha(127);
            this.toolbar.getItemView(ToolbarAction.PLAY_SPEED).setEnabled(false);
            return;
        }
        this.toolbar.getItemView(ToolbarAction.PLAY_SPEED).getBackground().setAlpha(255);
        this.toolbar.getItemView(ToolbarAction.PLAY_SPEED).setEnabled(true);
    }

    /**
     * Runs the three updates in sequence for one window: possibly closing the panel, marking the
     * speed or resetting the icons, then enabling or dimming the toolbar item.
     */
    public void refreshSpeed(ChannelWindow item, PlaySpeed speed) {
        hideSpeedIfUnsupported(item);
        updateSpeedSelection(item, speed);
        updateSpeedButtonState(item);
    }
}
