/*
 * Channel picker with two modes, chosen by the selected_window_index extra. In multi-select mode,
 * up to 16 local and EZVIZ channels are checked and saved to MemoryChannelManager for live view.
 * In single selection, one channel is returned for a given window. loadGroups rebuilds the groups
 * from FavoriteManager, DeviceRepository and EzvizChannelManager and shows them in the order
 * favorites, local, EZVIZ. Checked state lives on the child infos; selectedChannels mirrors it and
 * seeds each child's starting state, so it is filled before the views load.
 */
package com.welvaren.cctv.ui.control.channel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.business.ezviz.EzvizSession;
import com.welvaren.cctv.business.state.EzvizState;
import com.welvaren.cctv.business.util.Logger;
import com.welvaren.cctv.common.constant.ChannelSettings;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.data.ezviz.EzvizChannelManager;
import com.welvaren.cctv.data.favorite.FavoriteManager;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.Channel;
import com.welvaren.cctv.entity.MemoryChannel;
import com.welvaren.cctv.entity.ScheduleGroup;
import com.welvaren.cctv.entity.ScheduleItem;
import com.welvaren.cctv.entity.record.PlaybackState;
import com.welvaren.cctv.ui.component.ChannelExpandableListView;
import com.welvaren.cctv.ui.component.ToastUtil;
import com.welvaren.cctv.ui.control.channel.model.ChannelGroup;
import com.welvaren.cctv.ui.control.channel.model.ChannelInfo;
import com.welvaren.cctv.ui.control.main.MenuController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelListActivity extends BaseChannelActivity
        implements android.view.View.OnClickListener, ChannelCheckListener
{
    /**
     * Same order as the favorites at the head of channelGroups; its size is the insertion index
     * for a new favorite.
     */
    private ArrayList favoriteGroups = new ArrayList();
    /**
     * Selection used to seed children when groups are built. It starts from MemoryChannelManager
     * and is rewritten by saveSelection.
     */
    private ArrayList selectedChannels = new ArrayList();
    /**
     * Index in channelGroups of the expanded group, or -1 when none is expanded.
     */
    int expandedGroupIndex = -1;
    /**
     * Window to fill in single selection, taken from the intent; -1 means multi-select.
     */
    private int selectedWindowIndex = -1;
    boolean isWindowSelection = false;
    private ImageView favoriteAddButton;
    private TextView startLiveViewButton;
    private RelativeLayout liveViewLayout;
    private View mainLayout;
    private View rightLayout;
    AlertDialog errorDialog;
    /**
     * Favorite waiting for the delete confirmation.
     */
    private ChannelGroup pendingDeleteGroup;

    /**
     * Resolves each stored entry against current data. Type 0 looks up a local camera and its
     * playback stream. Type 1 looks up an EZVIZ channel and entry, only while logged in; any other
     * type is skipped. Entries whose device or stream is gone are dropped. If none remain the
     * result is null, which callers skip, so such a favorite is not shown.
     */
    private ChannelGroup createFavoriteGroup(ScheduleGroup group)
    {
        ArrayList childrenInfos = new ArrayList();
        ArrayList entries = group.copyEntries();

        ScheduleItem favoriteEntry = null;
        com.welvaren.cctv.entity.ChannelBase channel = null;
        PlaybackState playbackState = null;

        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            favoriteEntry = (ScheduleItem)iterator.next();

            channel = null;
            playbackState = null;

            if (favoriteEntry.getType() == 0)
            {
                channel = DeviceRepository.getInstance().getDevice(favoriteEntry.getDeviceId());
                playbackState = channel == null ? null : ((Camera)channel).findPlaybackState(favoriteEntry.getChannelNo(), favoriteEntry.getStreamId());
            } else {
                if ((EzvizState.EZVIZ_LOGIN != EzvizSession.getInstance().getState()) || (favoriteEntry.getType() != 1))
                    continue;
                channel = EzvizChannelManager.getInstance().findChannel(favoriteEntry.getName());
                playbackState = channel == null ? null : ((Channel)channel).findEntryById(favoriteEntry.getStreamId());
            }

            if ((channel == null) || (playbackState == null))
                continue;
            ChannelInfo child = new ChannelInfo(favoriteEntry.getType(), favoriteEntry.getName(), favoriteEntry.getId(), favoriteEntry.getDeviceId(), favoriteEntry.getChannelNo(), favoriteEntry.getStreamId(), channel.getName(), playbackState.getDisplayName(), channel.isActive());
            child.setChecked(isChannelChecked(child));
            childrenInfos.add(child);
        }
        if (childrenInfos.size() > 0) {
            return new ChannelGroup(group.getId(), group.getName(), childrenInfos, ChannelSettings.FAVORITE);
        }
        return null;
    }

    /**
     * Hands the chosen channel back under the selected_channel extra with result code 444.
     */
    private void returnSelectedChannel(MemoryChannel channel) {
        Intent data = new Intent();
        data.putExtra("selected_channel", channel);
        setResult(444, data);
        finish();
    }

    // entry points for the dialog and list listeners of this package
    static void requestDeleteFavorite(ChannelListActivity activity, ChannelGroup group) {
        activity.confirmDeleteFavorite(group);
    }

    static void requestSaveFavorite(ChannelListActivity activity, String favoriteName, ArrayList selectedGroups) {
        activity.saveFavorite(favoriteName, selectedGroups);
    }

    /**
     * Keeps the group so the confirm listener can remove it, then shows the confirmation dialog.
     */
    private void confirmDeleteFavorite(ChannelGroup group) {
        pendingDeleteGroup = group;
        Dialog favoriteConfirmDialog = createDeleteDialog(pendingDeleteGroup);
        favoriteConfirmDialog.show();
    }

    /**
     * childIndex 0 or 1 unchecks every entry; 2 checks entries from the top, up to the 16-channel
     * limit. The limit counts local and EZVIZ selections: with 10 selected and a favorite of 4, 16
     * − 10 = 6 is capped at 4, so all four are checked. Entries past the cap keep their state.
     * Every change is passed to ChannelSelectionHelper with all groups, then the selection list,
     * button label and adapter are refreshed.
     */
    private void handleFavoriteAction(ChannelGroup targetGroup, int childIndex) {
        switch (childIndex) {
            case 0:
            case 1:
                for (ChannelBaseInfo child : (List<ChannelBaseInfo>)targetGroup.getEntries()) {
                    if(child.isChecked()) {
                        child.setChecked(false);
                        ChannelSelectionHelper.syncSelection(child, channelGroups);
                    }
                }
                saveSelection(false);
                updateLiveViewButton();
                adapter.notifyDataSetChanged();
                break;
            case 2:
                int selectedCount = countSelected();
                int selectAbleCount = 16 - selectedCount;

                int curGroupSize = targetGroup.getCount();
                if (selectAbleCount > curGroupSize)
                    selectAbleCount = curGroupSize;
                for (int i = 0; i < selectAbleCount; i++) {
                    ChannelBaseInfo child = (ChannelBaseInfo)targetGroup.getEntries().get(i);
                    child.setChecked(true);
                    ChannelSelectionHelper.syncSelection(child, channelGroups);
                }
                saveSelection(false);
                updateLiveViewButton();
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same actions as handleFavoriteAction, but option 2 counts only selections outside this group
     * and rewrites every entry. Example: with 10 selected elsewhere and 8 channels here, the first
     * 6 are checked and the last 2 unchecked.
     */
    private void handleGroupAction(DeviceChannelGroup targetGroup, int childIndex) {
        switch (childIndex) {
            case 0:
            case 1:
                for (ChannelBaseInfo child : (List<ChannelBaseInfo>)targetGroup.getEntries()) {
                    if(child.isChecked()) {
                        child.setChecked(false);
                        ChannelSelectionHelper.syncSelection(child, channelGroups);
                    }
                }
                saveSelection(false);
                updateLiveViewButton();
                adapter.notifyDataSetChanged();
                break;
            case 2:

                int selectedCount = countOtherSelected(targetGroup);

                int selectAbleCount = 16 - selectedCount;

                int curGroupSize = targetGroup.getCount();
                if (selectAbleCount > curGroupSize)
                    selectAbleCount = curGroupSize;
                for (int i = 0; i < curGroupSize; i++) {
                    ChannelBaseInfo child = (ChannelBaseInfo)targetGroup.getEntries().get(i);
                    child.setChecked(i < selectAbleCount);
                    ChannelSelectionHelper.syncSelection(child, channelGroups);
                }
                saveSelection(false);
                updateLiveViewButton();
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a favorite with id -1 from the checked children of the given groups. Source type 0
     * resolves the local camera by group id, and 1 resolves the EZVIZ channel by device id. Each
     * item takes address, type and db id from the device, and channel number and stream from the
     * resolved stream.
     */
    private void saveFavorite(String favoriteName, ArrayList selectedGroups) {
        ScheduleGroup newGroup = new ScheduleGroup(favoriteName, -1L);
        newGroup.copyEntries().clear();

        for (Iterator iterator = selectedGroups.iterator(); iterator.hasNext(); ) {
            DeviceChannelGroup group = (DeviceChannelGroup)iterator.next();

            for (ChannelBaseInfo child : (List<ChannelBaseInfo>)group.getEntries()) {
                if(child.isChecked()) {
                    com.welvaren.cctv.entity.ChannelBase channel;
                    PlaybackState playbackState;
                    if (group.getSourceType() == 0)
                    {
                        channel = DeviceRepository.getInstance().getDevice(group.getId());
                        playbackState = ((Camera)channel).findPlaybackState(child.getChannelNo(), child.getStreamId());
                    }
                    else if (group.getSourceType() == 1) {
                        channel = EzvizChannelManager.getInstance().findChannel(group.getDeviceId());
                        playbackState = ((Channel)channel).findEntryById(child.getStreamId());
                    }
                    else {
                        channel = null;
                        playbackState = null;
                    }
                    ScheduleItem scheduleItem = new ScheduleItem(-1L, channel.getAddress(), channel.getChannelType(), channel.getDeviceDbId(), playbackState.getChannelNo(), playbackState.getStreamId());
                    newGroup.addEntry(scheduleItem);
                }
            }
        }
        FavoriteManager.getInstance().saveGroup(newGroup);

        // Rebuilt from the saved entries so it matches what loadGroups would show. It is inserted
        // right after the existing favorites, which lead channelGroups.
        ChannelGroup favoriteGroup = createFavoriteGroup(newGroup);
        if (favoriteGroup != null) {
            channelGroups.add(favoriteGroups.size(), favoriteGroup);
            favoriteGroups.add(favoriteGroup);
        }
        adapter.notifyDataSetChanged();
        // When the favorite was added, index favoriteGroups.size() - 1 is the new one; it is
        // expanded and every other group is collapsed.
        for (int i = 0; i < channelGroups.size(); i++) {
            if (i == favoriteGroups.size() - 1) {
                channelListView.expandGroup(i);
                expandedGroupIndex = i; } else {
                channelListView.collapseGroup(i);
            }
        }
    }

    /**
     * Toggles one child. With 16 already selected, checking another is refused with a toast and
     * false is returned; unchecking still goes through. Otherwise the flip is synced, the
     * selection list is rebuilt without persisting, and true is returned.
     */
    private boolean toggleChannel(int groupIndex, int childIndex) {
        boolean changed = false;
        ChannelBaseInfo selectedInfo = (ChannelBaseInfo)((ChannelBase)channelGroups.get(groupIndex)).getEntries().get(childIndex);

        int selectedCount = countSelected();
        if ((selectedCount >= 16) &&
                (!selectedInfo.isChecked())) {
            ToastUtil.showToast(this, R.string.kSelectTooManyChannels, Toast.LENGTH_SHORT);
        }else
        {
            if (selectedInfo.isChecked())
                onCheckChanged(false, groupIndex, 0);
            else {
                onCheckChanged(false, groupIndex, 2);
            }
            selectedInfo.setChecked(!selectedInfo.isChecked());
            ChannelSelectionHelper.syncSelection(selectedInfo, channelGroups);
            saveSelection(false);
            updateLiveViewButton();
            adapter.notifyDataSetChanged();
            changed = true;
        }

        return changed;
    }

    private Dialog createDeleteDialog(ChannelGroup childGroup) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.kPrompt);
        builder.setMessage(getResources().getString(R.string.kConformDelete) + "?");
        builder.setPositiveButton(R.string.kConfirm, new DeleteConfirmListener(this, childGroup));
        builder.setNegativeButton(R.string.kCancel, new DeleteCancelListener(this));

        return builder.create();
    }

    /**
     * Wraps the child at the given position in a MemoryChannel tagged with the target window and
     * returns it to the caller. Favorite, local and EZVIZ groups read the child from the same
     * position.
     */
    final void selectChannelAndReturn(int groupPosition, int childPosition)
    {
        ChannelBase group = (ChannelBase)channelGroups.get(groupPosition);
        ChannelBaseInfo selectedInfo = null;
        if (group.getType() == ChannelSettings.FAVORITE)
            selectedInfo = (ChannelBaseInfo)group.getEntries().get(childPosition);
        else if ((group.getType() == ChannelSettings.DEVICE_LOCAL) || (group.getType() == ChannelSettings.DEVICE_EZVIZ))
            selectedInfo = (ChannelBaseInfo)((ChannelBase)channelGroups.get(groupPosition)).getEntries().get(childPosition);
        MemoryChannel selectedChannel = new MemoryChannel(selectedInfo.getSourceType(), selectedInfo.getChannelId(), selectedInfo.getDeviceId(), selectedInfo.getChannelNo(), selectedInfo.getStreamId(), selectedWindowIndex);
        returnSelectedChannel(selectedChannel);
    }

    static boolean requestToggleChannel(ChannelListActivity activity, int groupIndex, int childIndex) {
        return activity.toggleChannel(groupIndex, childIndex);
    }

    /**
     * Deletes the favorite from storage by serial and from both lists, then collapses every group,
     * so no stale expanded index remains.
     */
    final void removeFavorite(ChannelGroup childGroup)
    {
        FavoriteManager.getInstance().removeGroup(childGroup.getSerial());
        this.channelGroups.remove(childGroup);
        this.favoriteGroups.remove(childGroup);
        this.adapter.notifyDataSetChanged();
        for (int i = 0; i < this.channelGroups.size(); i++)
            this.channelListView.collapseGroup(i);
        this.expandedGroupIndex = -1;
    }

    /**
     * In landscape the main layout width becomes the display's heightPixels, and FLAG_FULLSCREEN is
     * set; it is cleared again in portrait.
     */
    private void updateLayoutForOrientation()
    {
        ViewGroup.LayoutParams params = this.mainLayout.getLayoutParams();
        View footerView;
        if (CustomApplication.getInstance().getSettingsManager().isLandscape())
        {
            params.width = getResources().getDisplayMetrics().heightPixels;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // MenuController's shared mask sits behind the list in landscape and is hidden in
            // portrait; finish hides it again.
            MenuController.maskLayout.setBackgroundColor(getResources().getColor(R.color.mask_bg));
            MenuController.maskLayout.setVisibility(View.VISIBLE);
            this.titleBar.setVisibility(View.GONE);
        }
        else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            this.titleBar.setVisibility(View.VISIBLE);
            MenuController.maskLayout.setVisibility(View.GONE);

        }
        this.mainLayout.setLayoutParams(params);
        // Single selection hides the live-view bar. Multi-select adds the list footer and routes
        // the favorite and live-view buttons to onClick.
        if (this.isWindowSelection) {
            this.centerTitle.setText(R.string.kSelectChannel);
            this.liveViewLayout = ((RelativeLayout)findViewById(R.id.start_liveview_layout));
            this.liveViewLayout.setVisibility(View.GONE);
        }
        else
        {
            footerView = LayoutInflater.from(this).inflate(R.layout.channel_list_booter_view, null, false);
            this.channelListView.addFooterView(footerView);
            this.centerTitle.setText(R.string.kListChannel);
            this.favoriteAddButton.setOnClickListener(this);
            this.startLiveViewButton.setOnClickListener(this);
        }
    }

    /**
     * The adapter holds channelGroups itself, so loadGroups refilling that list and notifying
     * updates the view. loadGroups runs here and reads selectedChannels through isChannelChecked.
     */
    private void initViews()
    {
        this.rightButton.setVisibility(View.INVISIBLE);
        this.channelListView= (ChannelExpandableListView)findViewById(R.id.channel_expandablelistview);
        this.favoriteAddButton = ((ImageView)findViewById(R.id.favorite_add_imageview));
        this.startLiveViewButton = ((TextView)findViewById(R.id.start_liveview));
        this.mainLayout = findViewById(R.id.main_layout);
        this.rightLayout = findViewById(R.id.right_layout);
        this.leftButton.setOnClickListener(this);
        this.adapter = new ChannelGroupAdapter(this, this.channelGroups, this.isWindowSelection);
        this.adapter.setCheckListener(this);
        this.channelListView.setAdapter(this.adapter);
        loadGroups();
        if (!this.isWindowSelection)
            updateLiveViewButton();
    }

    /**
     * Registers the EZVIZ listener created in BaseChannelActivity.onCreate, so login state changes
     * reload the groups; finish unregisters it.
     */
    private void setListeners()
    {
        super.setupRefreshCallback();

        EzvizSession.getInstance().addListener(listener);

        this.rightLayout.setOnClickListener(new RightLayoutClickListener(this));

        this.channelListView.setOnGroupClickListener(new GroupClickListener(this));

        this.channelListView.setOnChildClickListener(new ChildClickListener(this));

        this.channelListView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    /**
     * Prepared only in multi-select mode, from onCreate.
     */
    private void createTooManyDialog() {
        String errorMsg = getResources().getString(R.string.kErrorFavoriteNumFull);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.kPrompt);
        builder.setMessage(errorMsg);
        builder.setPositiveButton(R.string.kConfirm, new ErrorDialogConfirmListener(this));
        this.errorDialog = builder.create();
    }

    /**
     * Input dialog for a new favorite name; its confirm and cancel listeners both receive the
     * EditText.
     */
    private Dialog createFavoriteNameDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View nameEditView = inflater.inflate(R.layout.channel_favorite_inputedit, null);
        EditText nameEdit =  (EditText)nameEditView.findViewById(R.id.channel_favorite_nameedit);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.kFavoriteName);
        builder.setView(nameEditView);
        builder.setPositiveButton(R.string.kConfirm, new FavoriteNameConfirmListener(this, nameEdit));

        builder.setNegativeButton(R.string.kCancel, new FavoriteNameCancelListener(this, nameEdit));
        return builder.create();
    }

    /**
     * Clears all four lists first, because the base method only appends. Favorites are added, then
     * the base adds local and EZVIZ groups, which gives the display order.
     */
    @Override
    protected void loadGroups()
    {
        this.channelGroups.clear();
        this.localGroups.clear();
        this.ezvizGroups.clear();
        this.favoriteGroups.clear();

        ArrayList favorites = FavoriteManager.getInstance().getGroups();
        ScheduleGroup targetGroup = null;
        ChannelGroup group = null;

        for (Iterator iterator = favorites.iterator(); iterator.hasNext();) {
            targetGroup = (ScheduleGroup)iterator.next();
            group = createFavoriteGroup(targetGroup);
            if (group != null) {
                this.channelGroups.add(group);
                this.favoriteGroups.add(group);
            }
            group = null;
        }

        super.loadGroups();

        this.adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds selectedChannels from checked local children, then EZVIZ children, numbering
     * windows from 0 in that order. Example: two local channels and one EZVIZ channel get windows
     * 0, 1 and 2. MemoryChannelManager is replaced only when the flag is true and something is
     * selected, so an empty selection never overwrites it.
     */
    protected void saveSelection(boolean saveSelection) {
        ArrayList newSelectedChannels = new ArrayList();
        int channelWindowIndex = 0;
        for (DeviceChannelGroup localGroup : (ArrayList<DeviceChannelGroup>)this.localGroups) {
            for (ChannelBaseInfo child : (List<ChannelBaseInfo>)localGroup.getEntries()) {
                LocalChannelInfo localChannelInfo = (LocalChannelInfo)child;

                if(localChannelInfo.isChecked()) {
                    // Local channels carry no device id; EZVIZ channels carry their group's device
                    // id.
                    MemoryChannel selectChannel = new MemoryChannel(0, localChannelInfo.getChannelId(), null, localChannelInfo.getChannelNo(), localChannelInfo.getStreamId(), channelWindowIndex);

                    channelWindowIndex++;
                    newSelectedChannels.add(selectChannel);
                }

            }
        }
        for (DeviceChannelGroup ezvizGroup : (ArrayList<DeviceChannelGroup>)this.ezvizGroups) {
            for (ChannelBaseInfo child : (List<ChannelBaseInfo>)ezvizGroup.getEntries()) {
                EzvizChannelInfo ezvizChannelInfo = (EzvizChannelInfo)child;

                if(ezvizChannelInfo.isChecked()) {
                    MemoryChannel selectChannel = new MemoryChannel(1, ezvizChannelInfo.getChannelId(), ezvizGroup.getDeviceId(), ezvizChannelInfo.getChannelNo(), ezvizChannelInfo.getStreamId(), channelWindowIndex);

                    channelWindowIndex++;
                    newSelectedChannels.add(selectChannel);
                }
            }
        }

        this.selectedChannels.clear();
        this.selectedChannels.addAll(newSelectedChannels);
        if ((newSelectedChannels.size() > 0) && (saveSelection)) {
            MemoryChannelManager.getInstance().clearAll();
            MemoryChannelManager.getInstance().replaceAll(newSelectedChannels);
        }
    }

    /**
     * Acts on a group option only when checkUI is true. For device groups, 32 or more selections
     * block the action. Going over 16 with the whole group only shows a warning, and the action
     * still runs and caps the count. Example: 12 selected and a group of 8 warns, then option 2
     * checks up to 16 minus the selections outside that group.
     */
    @Override
    public void onCheckChanged(boolean checkUI, int groupIndex, int childIndex)
    {
        if (checkUI) {
            ChannelBase group = (ChannelBase)this.channelGroups.get(groupIndex);

            int selectedCount = countSelected();
            if ((!group.isFavorite()) && (selectedCount >= 32)) {
                ToastUtil.showToast(this, R.string.kSelectTooManyChannels, Toast.LENGTH_SHORT);
            }else {
                if ((!group.isFavorite()) && (selectedCount + group.getCount() > 16)) {
                    ToastUtil.showToast(this, R.string.kSelectTooManyChannels, Toast.LENGTH_SHORT);
                }

                if ((group instanceof ChannelGroup)) {
                    handleFavoriteAction((ChannelGroup)group, childIndex);
                }
                else if ((group instanceof DeviceChannelGroup))
                    handleGroupAction((DeviceChannelGroup)group, childIndex);
            }
        }
    }

    /**
     * Passes the child and the saved selection to ChannelSelectionHelper and uses its result as
     * the starting checked state.
     */
    @Override
    protected boolean isChannelChecked(ChannelBaseInfo childInfo)
    {
        return ChannelSelectionHelper.syncSelection(childInfo, this.selectedChannels);
    }

    /**
     * The label is the live-view string followed by the count in parentheses; with 3 selected it
     * ends in (3).
     */
    public void updateLiveViewButton() {
        StringBuffer liveBuffer = new StringBuffer();
        liveBuffer.append(getResources().getString(R.string.kStartLiveView)).append("(").append(countSelected()).append(")");

        this.startLiveViewButton.setText(liveBuffer.toString());
    }

    @Override
    public void onBackPressed()
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Adding a favorite needs fewer than 32 stored favorites and at least one checked channel
     * before dialog 0 opens. Starting live view persists the selection and returns result 222.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_left_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.favorite_add_imageview:
                if (FavoriteManager.getInstance().getGroups().size() >= 32) {
                    String errorMsg = getResources().getString(R.string.kErrorFavoriteNumFull);
                    ToastUtil.showToast(this, errorMsg, Toast.LENGTH_SHORT);
                }else if (countSelected() == 0) {
                    ToastUtil.showToast(this, R.string.kSelectAtLeastOneChannel, Toast.LENGTH_SHORT);
                }else {
                    showDialog(0);
                }
                break;
            case R.id.start_liveview:
                this.startLiveViewButton.setPressed(true);
                if (countSelected() == 0) {
                    ToastUtil.showToast(this, R.string.kSelectAtLeastOneChannel, Toast.LENGTH_SHORT);
                }else {
                    saveSelection(true);
                    setResult(222, new Intent());
                    finish();
                }
                break;
        }
    }

    /**
     * The layout is adapted before the superclass handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        updateLayoutForOrientation();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_activity);

        // A window index of 0 or more switches to single selection.
        this.selectedWindowIndex = getIntent().getIntExtra("selected_window_index", -1);
        if (this.selectedWindowIndex > -1) {
            // Window selection may rotate, while the multi-select list stays in portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            this.isWindowSelection = true;
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            createTooManyDialog();
        }
        // Filled before initViews so the children built there start with the saved selection.
        this.selectedChannels.addAll(MemoryChannelManager.getInstance().getChannels());

        // initViews comes first because updateLayoutForOrientation uses the list view and buttons
        // it looks up.
        initViews();
        updateLayoutForOrientation();
        setListeners();

        Logger.log("CustomLog", "CustomLog ChannelListActivity onCreate");
    }

    /**
     * Id 0 is the favorite-name dialog requested from onClick; other ids give null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = createFavoriteNameDialog();
        }

        return dialog;
    }
}
