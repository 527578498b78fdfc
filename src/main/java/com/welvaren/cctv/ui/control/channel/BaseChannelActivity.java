/*
 * Builds and maintains the expandable channel list that the channel screens share. Local cameras
 * from DeviceRepository become DEVICE_LOCAL groups, and cloud channels become DEVICE_EZVIZ groups,
 * but only while the EZVIZ session is logged in. Each group goes into channelGroups, which backs
 * the adapter, and also into its per-source list; the selection counters walk the per-source
 * lists. The subclass decides whether a child starts checked, through isChannelChecked. Reloads
 * come from pull-to-refresh via LoadDataTask and ChannelDataListener, or from EZVIZ state changes
 * via ChannelLoginListener and the handler.
 */
package com.welvaren.cctv.ui.control.channel;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.business.ezviz.EzvizSession;
import com.welvaren.cctv.business.state.EzvizState;
import com.welvaren.cctv.business.state.EzvizStateListener;
import com.welvaren.cctv.common.constant.ChannelSettings;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.data.ezviz.EzvizChannelManager;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.Channel;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.entity.record.ScheduleRecord;
import com.welvaren.cctv.ui.component.ChannelExpandableListView;
import com.welvaren.cctv.ui.control.main.BaseActivity;
import com.welvaren.cctv.ui.control.main.MenuController;
import com.welvaren.cctv.ui.control.playback.PlaybackChannelListActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseChannelActivity extends BaseActivity {

    /**
     * Created by the subclass; ChannelDataListener notifies it after each reload.
     */
    protected ChannelGroupAdapter adapter = null;

    /**
     * All groups in display order. Local and EZVIZ groups are also appended to their own lists, so
     * a reload that does not clear both first duplicates groups.
     */
    public List channelGroups = new ArrayList();

    protected ArrayList localGroups = new ArrayList();

    protected ArrayList ezvizGroups = new ArrayList();

    public ChannelExpandableListView channelListView;

    protected EzvizStateListener listener;

    /**
     * Built on the thread that constructs the activity. ChannelLoginListener posts to it so that
     * loadGroups runs on that thread, not on the thread reporting the EZVIZ state.
     */
    Handler handler = new ChannelMessageHandler(this);

    /**
     * Counts checked entries in every group except the target. A local target is skipped by
     * matching getId and an EZVIZ target by matching device id; groups of the other source are
     * counted in full. Example: another local group has 2 checked and an EZVIZ group has 1, so a
     * local target gets 3, whatever it holds itself. Any other group type gives 0.
     */
    protected int countOtherSelected(DeviceChannelGroup targetGroup) {
        int selectedCount = 0;
        if (targetGroup.getType() == ChannelSettings.DEVICE_LOCAL) {
            for (DeviceChannelGroup localGroup : (ArrayList<DeviceChannelGroup>) localGroups) {
                if (localGroup.getId() != targetGroup.getId()) {

                    for (ChannelBaseInfo info : (List<ChannelBaseInfo>)localGroup.getEntries()) {
                        if(info.isChecked()) {
                            selectedCount++;
                        }
                    }
                }
            }

            for (Object g : ezvizGroups) {
                ChannelBase ezvizGroup = (ChannelBase)g;
                for (ChannelBaseInfo cb : (List<ChannelBaseInfo>)ezvizGroup.getEntries()) {
                    if(cb.isChecked()) {
                        selectedCount++;
                    }
                }
            }
        } else if (targetGroup.getType() == ChannelSettings.DEVICE_EZVIZ) {
            for (DeviceChannelGroup ezvizGroup : (ArrayList<DeviceChannelGroup>) ezvizGroups) {
                if (!ezvizGroup.getDeviceId().equals(targetGroup.getDeviceId())) {
                    for (ChannelBaseInfo info : (List<ChannelBaseInfo>)ezvizGroup.getEntries()) {
                        if(info.isChecked()) {
                            selectedCount++;
                        }
                    }
                }
            }

            for (Object g : localGroups) {
                ChannelBase localGroup = (ChannelBase)g;
                for (ChannelBaseInfo cb : (List<ChannelBaseInfo>)localGroup.getEntries()) {
                    if(cb.isChecked()) {
                        selectedCount++;
                    }
                }
            }
        }
        return selectedCount;
    }

    /**
     * Turns each schedule record into a child, passing -1 as the third constructor argument and
     * the channel address as device id. The group copies the channel's name, address, db id and
     * active flag.
     */
    protected DeviceChannelGroup createEzvizGroup(Channel channel) {
        ArrayList channelInfos = new ArrayList();
        ArrayList entries = channel.copyEntries();
        for (ScheduleRecord entry : (ArrayList<ScheduleRecord>)entries) {
            EzvizChannelInfo child = new EzvizChannelInfo(entry.getChannelNo(), channel.getDeviceDbId(), -1, entry.getStreamType(), entry.getQuality(), channel.isActive());
            child.setDeviceId(channel.getAddress());
            child.setChecked(isChannelChecked(child));
            channelInfos.add(child);
        }
        return new DeviceChannelGroup(channel.getName(), channel.getAddress(), channel.getDeviceDbId(), channel.getChannelType(), channelInfos, ChannelSettings.DEVICE_EZVIZ, channel.isActive());
    }

    /**
     * mode is 1 for the live channel list and 2 for playback, as chosen in loadGroups.
     */
    protected DeviceChannelGroup createLocalGroup(Camera camera, int mode) {
        ArrayList childrenInfos = new ArrayList();
        ArrayList entries = camera.getChannels();
        for (ChannelEntity entry : (ArrayList<ChannelEntity>)entries)
        {
            // entries of type 3 are left out in mode 2 (playback)
            if ((3 != entry.getType()) || (2 != mode))
            {
                LocalChannelInfo child = new LocalChannelInfo(camera.getAddress(), camera.getDeviceDbId(), entry.getType(), entry.getChannelId(), entry.getChannelNo(), camera.isActive());
                child.setChecked(isChannelChecked(child));
                childrenInfos.add(child);
            }
        }
        return new DeviceChannelGroup(camera.getName(), camera.getAddress(), camera.getDeviceDbId(), camera.getChannelType(), childrenInfos, ChannelSettings.DEVICE_LOCAL, camera.isActive());
    }

    /**
     * Only appends and never clears, so callers that reload clear the lists first. Devices with no
     * channels and EZVIZ channels with no entries are skipped.
     */
    protected void loadGroups() {
        DeviceChannelGroup group = null;
        Camera cam = null;
        DeviceChannelGroup ezvizGroup = null;
        for (Iterator iterator = DeviceRepository.getInstance().getDevices().iterator(); iterator.hasNext();) {
            cam = (Camera)iterator.next();
            if (cam.getChannelCount() > 0) {
                if ((this instanceof ChannelListActivity)) {
                    group = createLocalGroup(cam, 1);
                } else if ((this instanceof PlaybackChannelListActivity)) {
                    group = createLocalGroup(cam, 2);
                } else {
                    group = null;
                }
                channelGroups.add(group);
                localGroups.add(group);
            }
        }

        // EZVIZ groups are built only in the EZVIZ_LOGIN state, so they always follow every local
        // group in channelGroups.
        if (EzvizState.EZVIZ_LOGIN == EzvizSession.getInstance().getState()) {
            ArrayList channels = EzvizChannelManager.getInstance().getChannels();
            Channel channel = null;
            for (Iterator i = channels.iterator(); i.hasNext();) {
                channel = (Channel)i.next();
                if (channel.getEntryCount() > 0) {
                    ezvizGroup = createEzvizGroup(channel);
                    channelGroups.add(ezvizGroup);
                    ezvizGroups.add(ezvizGroup);
                }
            }
        }
    }

    /**
     * Gives the starting checked state of each child built by createEzvizGroup and
     * createLocalGroup.
     */
    protected abstract boolean isChannelChecked(ChannelBaseInfo childInfo);

    protected void setupRefreshCallback() {
        this.channelListView.setOnRefreshCallback(new ChannelRefreshListener(this));
    }

    /**
     * Loads in the background; ChannelDataListener then rebuilds the groups, notifies the adapter
     * and stops the refresh indicator.
     */
    protected void refreshData()
    {
        LoadDataTask loadDataTask = new LoadDataTask(new ChannelDataListener(this));
        loadDataTask.execute(null, null, null);
    }

    /**
     * Sums the checked children of local and EZVIZ groups only; favorite groups are not walked.
     */
    protected int countSelected()
    {
        int selectCount = 0;
        for (Iterator iterator = localGroups.iterator(); iterator.hasNext();)
        {
            ChannelBase group = (ChannelBase)iterator.next();
            for (ChannelBaseInfo info : (List<ChannelBaseInfo>)group.getEntries())
                if (info.isChecked())
                    selectCount++;
        }
        ChannelBase group;
        for (Iterator iterator = ezvizGroups.iterator(); iterator.hasNext();)
        {
            group = (ChannelBase)iterator.next();
            for (ChannelBaseInfo item : (List<ChannelBaseInfo>)group.getEntries())
                if (item.isChecked())
                    selectCount++;
        }
        return selectCount;
    }

    /**
     * Hides the shared landscape mask and unregisters the EZVIZ listener. The exit animation is
     * set after super.finish: it slides left in landscape and right in portrait.
     */
    @Override
    public void finish() {
        if (CustomApplication.getInstance().getSettingsManager().isLandscape()) {
            MenuController.maskLayout.setVisibility(View.GONE);
        }
        EzvizSession.getInstance().removeListener(listener);
        super.finish();
        if (CustomApplication.getInstance().getSettingsManager().isLandscape())
            overridePendingTransition(0, R.anim.push_left_out);
        else
            overridePendingTransition(0, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate so subclasses can register it with EzvizSession; finish
        // removes it.
        listener = new ChannelLoginListener(this);
    }
}
