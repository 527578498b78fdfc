/*
 * Screen for choosing a custom stream, resolution, frame rate and bitrate for one channel, then
 * handing the chosen settings back to the caller. onCreate reads the device, channel id and
 * channel type from the intent, loads the channel, and seeds one QualitySettings per stream from
 * its current compression info. Each tap on a row updates the settings of the edited stream and
 * rebuilds all four groups from the channel's stream capability, so the chosen resolution decides
 * which frame rates and bitrates are offered. The confirm button opens a dialog whose positive
 * button returns the settings, while back or the top and right layouts cancel.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.ActivityTracker;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.stream.CompressInfo;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.entity.channel.StreamCapability;
import com.welvaren.cctv.ui.control.main.MenuController;
import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.FrameRate;
import com.mobile.streamconfig.Resolution;

import java.util.ArrayList;
import java.util.List;

/**
 * The package-private fields are read and written directly by the listener classes in this
 * package.
 */
public class CustomQualityActivity extends Activity {
    /**
     * Rows shown by the adapter; buildGroups clears and refills this same list in place rather
     * than replacing it, then notifies the adapter.
     */
    private List groups = new ArrayList();
    QualityListAdapter adapter;
    ExpandableListView qualityList;
    AlertDialog dialog;
    private RelativeLayout topLayout;
    private RelativeLayout customQualityLayout;
    private View mainLayout;
    private View rightLayout;
    private TextView confirmButton;
    /**
     * Stream being edited: 1 is the sub stream and any other value the main stream, matching the
     * item indexes given to the stream rows in buildGroups.
     */
    int streamType;
    ChannelEntity channel;
    /**
     * Slot 0 holds the main-stream settings and slot 1 the sub-stream settings; slot 1 stays null
     * when the capability reports no sub stream.
     */
    QualitySettings[] qualitySettings = new QualitySettings[2];

    /**
     * Finds and sizes the layouts first, then resolves the channel. If any of the three extras is
     * missing (default -1) or no channel is found, listeners are never bound and the list stays
     * empty.
     */
    private void initFromIntent() {
        mainLayout = findViewById(R.id.main_layout);
        customQualityLayout = (RelativeLayout) findViewById(R.id.custom_quality_layout);
        updateLayoutForOrientation();
        long deviceId = getIntent().getLongExtra("device_db_id", -1);
        int channelId = getIntent().getIntExtra("channel_id", -1);
        int channelType = getIntent().getIntExtra("channel_type", -1);
        if (deviceId >= 0 && channelId >= 0 && channelType >= 0) {
            channel = DeviceRepository.getInstance().getDevice(deviceId).getChannel(channelType, channelId);
            if (channel != null) {
                // Views must exist before listeners are bound, and the settings must be loaded
                // before applySettings reads them.
                initViews();
                bindListeners();
                loadDefaultSettings();
                // The editor opens on the stream the channel currently uses.
                streamType = channel.getStreamType();
                applySettings(1 == streamType ? qualitySettings[1] : qualitySettings[0]);
            }
        }
    }

    /**
     * Called by the child-click listener with positions in groups. Each group type changes one
     * field of the edited stream's settings and then rebuilds the whole list. Example: when a sub
     * stream exists, tapping the second row of the STREAM group sets streamType to 1 and shows the
     * stored sub-stream values.
     */
    final void selectItem(int groupId, int itemId) {
        QualityGroup group = (QualityGroup) groups.get(groupId);
        switch (group.getType()) {
            case STREAM:
                // Switching streams keeps each stream's earlier edits, because both settings
                // objects remain in qualitySettings.
                streamType = ((QualityItem) group.getChildren().get(itemId)).getIndex();
                applySettings(1 == streamType ? qualitySettings[1] : qualitySettings[0]);
                break;
            case RESOLUTION:
                // The new resolution keeps the old frame-rate and bitrate indexes. If the new
                // resolution does not offer them, the frame-rate group shows no value and the
                // bitrate group falls back to the stored name.
                int newResolutionIndex = ((QualityItem) group.getChildren().get(itemId)).getIndex();
                if (1 == streamType) {
                    qualitySettings[1].setResolutionIndex(newResolutionIndex);
                    applySettings(qualitySettings[1]);
                } else {
                    qualitySettings[0].setResolutionIndex(newResolutionIndex);
                    applySettings(qualitySettings[0]);
                }
                break;
            case FRAMERATE:
                int newFrameRate = ((QualityItem) group.getChildren().get(itemId)).getIndex();
                if (1 == streamType) {
                    qualitySettings[1].setFrameRate(newFrameRate);
                    applySettings(qualitySettings[1]);
                } else {
                    qualitySettings[0].setFrameRate(newFrameRate);
                    applySettings(qualitySettings[0]);
                }
                break;
            case BITRATE:
                int newBitRate = ((QualityItem) group.getChildren().get(itemId)).getIndex();
                if (1 == streamType) {
                    qualitySettings[1].setBitRate(newBitRate);
                    applySettings(qualitySettings[1]);
                } else {
                    qualitySettings[0].setBitRate(newBitRate);
                    applySettings(qualitySettings[0]);
                }
            default:
                break;
        }
    }

    /**
     * Rebuilds the groups in the order stream type, resolution, frame rate, bitrate. A row is
     * marked selected when its index equals the index passed in, and that row's name becomes the
     * group's shown value. With no stream capability, the list is left cleared.
     */
    private void buildGroups(int streamType, int resolutionIndex, int frameIndex, int bitRateIndex, String bitRateName) {
        groups.clear();
        // bitRateName is shown when no bitrate row matches bitRateIndex.
        String bitRateValue = bitRateName;
        ArrayList items = new ArrayList();
        String sourceName = "";
        StreamCapability streamCapability = channel.getStreamCapability();
        if (null != streamCapability) {
            String mainStreamName = getString(R.string.kMainStream);
            QualityItem mainStreamItem = new QualityItem(QualityType.STREAM, 0, mainStreamName);
            items.add(mainStreamItem);
            // The main stream is the shown value unless a sub stream exists and is selected.
            sourceName = mainStreamName;
            if (streamCapability.hasSubStream()) {
                String subStreamName = getString(R.string.kSubStream);
                QualityItem subStreamItem = new QualityItem(QualityType.STREAM, 1, subStreamName);
                items.add(subStreamItem);
                if (1 == streamType) {
                    subStreamItem.setSelected(true);
                    sourceName = subStreamName;
                } else {
                    mainStreamItem.setSelected(true);
                }
            } else {
                // Without a sub stream, the main row is selected even if streamType is 1.
                mainStreamItem.setSelected(true);
            }
            String streamTypeTitle = getString(R.string.kStreamType);
            QualityGroup streamTypeGroup = new QualityGroup(streamTypeTitle, sourceName, QualityType.STREAM, items);
            groups.add(streamTypeGroup);
            ArrayList resolutions = new ArrayList();
            String resolutionValue = "";
            Resolution selectedResolution = null;
            // Resolutions come from the capability of the edited stream. If several entries share
            // the wanted index, each is marked selected and the last one's name and entry are
            // kept.
            if (1 == streamType) {
                for (Resolution resolution : streamCapability.getSubResolutions()) {
                    QualityItem resolutionItem = new QualityItem(QualityType.RESOLUTION, resolution.getIndex(), resolution.getName());
                    if (resolution.getIndex() == resolutionIndex) {
                        resolutionItem.setSelected(true);
                        resolutionValue = resolution.getName();
                        selectedResolution = resolution;
                    } else {
                        resolutionItem.setSelected(false);
                    }
                    resolutions.add(resolutionItem);
                }
            } else {
                for (Resolution resolution : streamCapability.getMainResolutions()) {
                    QualityItem resolutionItem = new QualityItem(QualityType.RESOLUTION, resolution.getIndex(), resolution.getName());
                    if (resolution.getIndex() == resolutionIndex) {
                        resolutionItem.setSelected(true);
                        resolutionValue = resolution.getName();
                        selectedResolution = resolution;
                    } else {
                        resolutionItem.setSelected(false);
                    }
                    resolutions.add(resolutionItem);
                }
            }
            String resolutionTitle = getString(R.string.kResolution);
            QualityGroup resolutionGroup = new QualityGroup(resolutionTitle, resolutionValue, QualityType.RESOLUTION, resolutions);
            groups.add(resolutionGroup);
            ArrayList frameRates = new ArrayList();
            String frameRateValue = "";
            // A current resolution missing from the capability list offers no frame rates or
            // bitrates to pick.
            if (1 == streamType) {
                for (FrameRate frameRate : (selectedResolution == null ? new FrameRate[0] : selectedResolution.getFrameRates())) {
                    QualityItem frameRateItem = new QualityItem(QualityType.FRAMERATE, frameRate.getIndex(), frameRate.getName());
                    if (frameRate.getIndex() == frameIndex) {
                        frameRateItem.setSelected(true);
                        frameRateValue = frameRateItem.getName();
                    } else {
                        frameRateItem.setSelected(false);
                    }
                    frameRates.add(frameRateItem);
                }
            } else {
                FrameRate[] rates = (selectedResolution == null ? new FrameRate[0] : selectedResolution.getFrameRates());
                for (FrameRate frameRate : rates) {
                    QualityItem frameRateItem = new QualityItem(QualityType.FRAMERATE, frameRate.getIndex(), frameRate.getName());
                    if (frameRate.getIndex() == frameIndex) {
                        frameRateItem.setSelected(true);
                        frameRateValue = frameRateItem.getName();
                    } else {
                        frameRateItem.setSelected(false);
                    }
                    frameRates.add(frameRateItem);
                }
            }
            String frameRateTitle = getString(R.string.kFrameRate);
            QualityGroup frameRateGroup = new QualityGroup(frameRateTitle, frameRateValue, QualityType.FRAMERATE, frameRates);
            groups.add(frameRateGroup);
            ArrayList bitRates = new ArrayList();
            String compressValue = "";
            // Bitrates follow the same matching. Example: stored index 3 when the resolution
            // offers only indexes 0 to 2 selects no row, and the stored name stays as the group's
            // value.
            if (1 == streamType) {
                for (Bitrate bitRate : (selectedResolution == null ? new Bitrate[0] : selectedResolution.getBitrates())) {
                    QualityItem bitRateItem = new QualityItem(QualityType.BITRATE, bitRate.getIndex(), bitRate.getName());
                    if (bitRate.getIndex() == bitRateIndex) {
                        bitRateItem.setSelected(true);
                        compressValue = bitRateItem.getName();
                    } else {
                        bitRateItem.setSelected(false);
                    }
                    bitRates.add(bitRateItem);
                }
                if (!"".equals(compressValue)) {
                    bitRateValue = compressValue;
                }
            } else {
                for (Bitrate bitRate : (selectedResolution == null ? new Bitrate[0] : selectedResolution.getBitrates())) {
                    QualityItem bitRateItem = new QualityItem(QualityType.BITRATE, bitRate.getIndex(), bitRate.getName());
                    if (bitRate.getIndex() == bitRateIndex) {
                        bitRateItem.setSelected(true);
                        compressValue = bitRateItem.getName();
                    } else {
                        bitRateItem.setSelected(false);
                    }
                    bitRates.add(bitRateItem);
                }
                if (!"".equals(compressValue)) {
                    bitRateValue = compressValue;
                }
            }
            String bitRateTitle = getString(R.string.kBitrate);
            QualityGroup bitRateGroup = new QualityGroup(bitRateTitle, bitRateValue, QualityType.BITRATE, bitRates);
            groups.add(bitRateGroup);
            // The adapter is notified only once, after all four groups are in place.
            adapter.notifyDataSetChanged();
            // Start with every group collapsed after a rebuild
            for (int i = 0; i < groups.size(); i++) {
                qualityList.collapseGroup(i);
            }
        }
    }

    /**
     * Unpacks one stream's settings into buildGroups; the settings passed in must not be null.
     */
    private void applySettings(QualitySettings settings) {
        buildGroups(settings.getStreamType(), settings.getResolutionIndex(), settings.getFrameRate(), settings.getBitRate(), settings.getName());
    }

    /**
     * Copies the channel's current compression values into settings objects. Index 0 of
     * CompressInfo is used for the main stream, and index 1 for the sub stream, which is filled
     * only when the capability reports one. The bitrate name is kept as buildGroups' fallback
     * label.
     */
    private void loadDefaultSettings() {
        CompressInfo compressSettings = channel.getCompressInfo();
        QualitySettings mainSettings = new QualitySettings();
        mainSettings.setStreamType(0);
        mainSettings.setResolutionIndex(compressSettings.getResolution(0).getIndex());
        mainSettings.setFrameRate(compressSettings.getFrameRate(0).getIndex());
        mainSettings.setBitRate(compressSettings.getBitRate(0).getIndex());
        mainSettings.setName(compressSettings.getBitRate(0).getName());
        qualitySettings[0] = mainSettings;
        StreamCapability capability = channel.getStreamCapability();
        if (capability.hasSubStream()) {
            QualitySettings subSettings = new QualitySettings();
            subSettings.setStreamType(1);
            subSettings.setResolutionIndex(compressSettings.getResolution(1).getIndex());
            subSettings.setFrameRate(compressSettings.getFrameRate(1).getIndex());
            subSettings.setBitRate(compressSettings.getBitRate(1).getIndex());
            subSettings.setName(compressSettings.getBitRate(1).getName());
            qualitySettings[1] = subSettings;
        }
    }

    /**
     * Built once from initViews and stored in dialog, where ShowDialogClickListener and
     * ConfirmClickListener reach it.
     */
    private void createConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.kPrompt));
        builder.setMessage(R.string.kCustomizeQuality);
        builder.setPositiveButton(R.string.kConfirm, new ConfirmClickListener(this));
        builder.setNegativeButton(R.string.kCancel, new CancelClickListener(this));
        builder.setNegativeButton(R.string.kCancel, null);
        dialog = builder.create();
    }

    /**
     * Needs initViews to have run, since every view used here is looked up there.
     */
    private void bindListeners() {
        qualityList.setOnGroupExpandListener(new ExclusiveGroupExpandListener(this));
        qualityList.setOnChildClickListener(new ChildClickListener(this));
        confirmButton.setOnClickListener(new ShowDialogClickListener(this));
        // Taps on the top and right layouts both cancel and close the screen.
        topLayout.setOnClickListener(new CloseClickListener(this));
        rightLayout.setOnClickListener(new DismissClickListener(this));
    }

    private void initViews() {
        topLayout =  (RelativeLayout) findViewById(R.id.top_layout);
        rightLayout = findViewById(R.id.right_layout);
        // The adapter receives the groups list while it is still empty; later rebuilds reach the
        // view through notifyDataSetChanged.
        adapter = new QualityListAdapter(this, groups);
        qualityList = (ExpandableListView) findViewById(R.id.quality_custom_expandablelistview);
        qualityList.setAdapter(adapter);
        confirmButton = (TextView) findViewById(R.id.custom_quality_confirm_btn);
        createConfirmDialog();
    }

    /**
     * Orientation comes from the app settings, not from a Configuration. In landscape the main
     * layout becomes as wide as the display height, and the quality layout as tall as that width.
     * Example: heightPixels 1080 gives 1080 for both.
     */
    private void updateLayoutForOrientation() {
        ViewGroup.LayoutParams mainLayoutParams = mainLayout.getLayoutParams();
        ViewGroup.LayoutParams customQualityParams = customQualityLayout.getLayoutParams();
        if (CustomApplication.getInstance().getSettingsManager().isLandscape()) {
            // Landscape hides the status bar and portrait restores it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mainLayoutParams.width = getResources().getDisplayMetrics().heightPixels;
            mainLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            customQualityParams.height = mainLayoutParams.width;
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mainLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mainLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            customQualityParams.height = (int) getResources().getDimension(R.dimen.custom_quality_layout_height);
        }
        mainLayout.setLayoutParams(mainLayoutParams);
    }

    public void finish() {
        MenuController.maskLayout.setVisibility(View.GONE);
        super.finish();
        // overridePendingTransition has to follow the finish call immediately to apply to this
        // exit. The animations match those QualityPanel uses when it opens this screen.
        if (CustomApplication.getInstance().getSettingsManager().isLandscape()) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            overridePendingTransition(R.anim.popup_show, R.anim.popup_dismiss);
        }
    }

    /**
     * Back counts as a cancel, like the top and right layouts.
     */
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Re-sizes the layouts when a configuration change is delivered to this activity.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        updateLayoutForOrientation();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The content view must be set before initFromIntent looks up its views; the tracker
     * registration happens after setup.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quality_custom_pop_frame);
        initFromIntent();
        ActivityTracker.getInstance().addActivity(this);
    }

    /**
     * Pairs with addActivity in onCreate.
     */
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.getInstance().removeActivity(this);
    }

    /**
     * Any pause hides the mask and finishes the activity through the base finish, so this path
     * sets no exit animation.
     */
    protected void onPause() {
        MenuController.maskLayout.setVisibility(View.GONE);
        super.finish();
        super.onPause();
    }

    /**
     * Shows MenuController's shared mask in the mask colour; finish and onPause hide it again.
     */
    protected void onStart() {
        MenuController.maskLayout.setBackgroundColor(getResources().getColor(R.color.mask_bg));
        MenuController.maskLayout.setVisibility(View.VISIBLE);
        super.onStart();
    }
}
