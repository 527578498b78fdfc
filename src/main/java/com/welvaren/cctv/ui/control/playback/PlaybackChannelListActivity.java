/*
 * Channel-picking screen for playback. The base class fills the local and Ezviz groups, and
 * channels already held by PlaybackChannelManager start checked. Row taps and group check buttons
 * toggle entries while countSelected stays within MAX_CHANNELS. The start button parses the two
 * times shown and builds one PlaybackMemoryChannel per checked entry, replacing the manager's
 * list. RESULT_OK is returned only after the manager accepts the new list.
 */
package com.welvaren.cctv.ui.control.playback;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.business.ezviz.EzvizSession;
import com.welvaren.cctv.channel.memory.PlaybackChannelManager;
import com.welvaren.cctv.entity.PlaybackMemoryChannel;
import com.welvaren.cctv.ui.component.ChannelExpandableListView;
import com.welvaren.cctv.ui.component.ToastUtil;
import com.welvaren.cctv.ui.control.channel.BaseChannelActivity;
import com.welvaren.cctv.ui.control.channel.ChannelBase;
import com.welvaren.cctv.ui.control.channel.ChannelBaseInfo;
import com.welvaren.cctv.ui.control.channel.ChannelCheckListener;
import com.welvaren.cctv.ui.control.channel.ChannelGroupAdapter;
import com.welvaren.cctv.ui.control.channel.DeviceChannelGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks up to MAX_CHANNELS channels and the time range to play them back. The choice goes into
 * PlaybackChannelManager and the caller gets RESULT_OK.
 */
public class PlaybackChannelListActivity extends BaseChannelActivity
        implements View.OnClickListener, ChannelCheckListener, ExpandableListView.OnChildClickListener {
    /**
     * The cap applies both to single taps and to checking a whole group.
     */
    static final int MAX_CHANNELS = 4;
    /**
     * The pattern used both to show and to read the two times; it has no seconds.
     */
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private TextView startTimeText;
    private TextView endTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_channel_activity);
        centerTitle.setText(R.string.kSelectPlaybackChannel);
        rightButton.setVisibility(View.INVISIBLE);
        leftButton.setOnClickListener(this);
        channelListView = (ChannelExpandableListView) findViewById(R.id.channel_expandablelistview);
        startTimeText = (TextView) findViewById(R.id.playback_start_time);
        endTimeText = (TextView) findViewById(R.id.playback_end_time);
        findViewById(R.id.start_playback).setOnClickListener(this);
        // Today from midnight up to now.
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
        Calendar now = Calendar.getInstance();
        endTimeText.setText(format.format(now.getTime()));
        // Hour and minute are reset; for example, at 14:35 the end reads 14:35 and the start reads
        // 00:00 of the same day.
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        startTimeText.setText(format.format(now.getTime()));
        adapter = new ChannelGroupAdapter(this, channelGroups, false);
        adapter.setCheckListener(this);
        channelListView.setAdapter(adapter);
        channelListView.setOnChildClickListener(this);
        EzvizSession.getInstance().addListener(listener);
        loadGroups();
    }

    @Override
    protected void loadGroups() {
        // All group lists are emptied before the base class fills them again, so a reload does not
        // duplicate entries.
        channelGroups.clear();
        localGroups.clear();
        ezvizGroups.clear();
        super.loadGroups();
        adapter.notifyDataSetChanged();
    }

    /**
     * The channels already playing back start checked.
     */
    @Override
    protected boolean isChannelChecked(ChannelBaseInfo childInfo) {
        for (Object o : PlaybackChannelManager.getInstance().getChannels()) {
            PlaybackMemoryChannel ch = (PlaybackMemoryChannel) o;
            // Source type and stream must match. For source type 0, the stored device id must
            // equal the channel id and the channel numbers must match; for other sources, the
            // stored name must equal the device id.
            if (ch.getSourceType() == childInfo.getSourceType() && ch.getStreamId() == childInfo.getStreamId()
                    && (childInfo.getSourceType() == 0 ? ch.getDeviceId() == childInfo.getChannelId() && ch.getChannelNo() == childInfo.getChannelNo()
                    : ch.getName() != null && ch.getName().equals(childInfo.getDeviceId()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ChannelBaseInfo info = (ChannelBaseInfo) ((ChannelBase) channelGroups.get(groupPosition)).getEntries().get(childPosition);
        // Unchecking is always allowed; checking is refused once MAX_CHANNELS are checked.
        if (!info.isChecked() && countSelected() >= MAX_CHANNELS) {
            ToastUtil.showToast(this, R.string.kSelectTooManyChannels, Toast.LENGTH_SHORT);
        } else {
            info.setChecked(!info.isChecked());
            adapter.notifyDataSetChanged();
        }
        // Returning true marks the click as handled.
        return true;
    }

    /**
     * Child index 0 or 1 clears the group, 2 checks its entries while fewer than MAX_CHANNELS are
     * checked.
     */
    @Override
    public void onCheckChanged(boolean checkUI, int groupIndex, int childIndex) {
        // Only changes that come from the UI are acted on.
        if (!checkUI) {
            return;
        }
        ChannelBase group = (ChannelBase) channelGroups.get(groupIndex);
        for (ChannelBaseInfo child : (List<ChannelBaseInfo>) group.getEntries()) {
            if (childIndex == 2) {
                // The count is taken again for each child, so with 1 channel checked elsewhere, a
                // group of 6 gets only its first 3 unchecked children checked.
                if (!child.isChecked() && countSelected() < MAX_CHANNELS) {
                    child.setChecked(true);
                }
            } else {
                child.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private long parseTime(TextView view) {
        try {
            // Text that cannot be parsed gives -1, which saveSelection treats as an invalid range.
            return new SimpleDateFormat(TIME_FORMAT).parse(view.getText().toString()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Stores the checked channels, local ones first, each with the chosen range and its window
     * position. Nothing is stored without a channel or with an empty or unreadable range.
     */
    boolean saveSelection() {
        long start = parseTime(startTimeText);
        long end = parseTime(endTimeText);
        // The end must be strictly later than the start, so equal times such as 00:00 to 00:00 are
        // refused.
        if (start < 0 || end <= start) {
            ToastUtil.showToast(this, R.string.kInvalidTimeRange, Toast.LENGTH_SHORT);
            return false;
        }
        ArrayList selected = new ArrayList();
        // Local groups come first, which puts local channels in the lower window positions.
        ArrayList groups = new ArrayList(localGroups);
        groups.addAll(ezvizGroups);
        for (Object g : groups) {
            DeviceChannelGroup group = (DeviceChannelGroup) g;
            for (ChannelBaseInfo child : (List<ChannelBaseInfo>) group.getEntries()) {
                if (child.isChecked()) {
                    // Local channels (source type 0) store no device id.
                    String deviceId = group.getSourceType() == 0 ? null : group.getDeviceId();
                    // The list size before adding gives each channel its window position: 0, 1, 2
                    // and so on.
                    selected.add(new PlaybackMemoryChannel(child.getSourceType(), child.getChannelId(), deviceId,
                            child.getStreamId(), child.getChannelNo(), selected.size(), start, end));
                }
            }
        }
        if (selected.isEmpty()) {
            ToastUtil.showToast(this, R.string.kSelectAtLeastOneChannel, Toast.LENGTH_SHORT);
            return false;
        }
        // The manager's replaceAll result decides whether the screen closes with RESULT_OK.
        return PlaybackChannelManager.getInstance().replaceAll(selected);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.start_playback) {
            // Invalid input keeps the screen open, and saveSelection has already shown the reason.
            if (saveSelection()) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (view == leftButton) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
