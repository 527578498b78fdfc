/*
 * Base of a channel-list group: a label, a kind from ChannelSettings, and a list of
 * ChannelBaseInfo rows whose checked flags make up the group's three-state mark.
 */
package com.welvaren.cctv.ui.control.channel;

import com.welvaren.cctv.common.constant.ChannelSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the channel list: a label, its ChannelBaseInfo entries and the kind of group.
 */
public abstract class ChannelBase {
    private final String label;
    private final ArrayList entries;
    private final ChannelSettings type;

    public ChannelBase(String label, ArrayList entries, ChannelSettings type) {
        this.label = label;
        // A null list becomes an empty one, so the count and the check state never meet null.
        this.entries = entries == null ? new ArrayList() : entries;
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the live list, so changes made through it show in the count and the check state.
     */
    public List getEntries() {
        return entries;
    }

    public int getCount() {
        return entries.size();
    }

    public ChannelSettings getType() {
        return type;
    }

    public boolean isFavorite() {
        return type == ChannelSettings.FAVORITE;
    }

    /**
     * 0 when no entry is checked, 1 when some are, 2 when all are.
     */
    public int getCheckState() {
        // An empty group has no checked entry and reports 0; with 3 entries, 2 checked gives 1 and
        // 3 checked gives 2.
        int checked = 0;
        for (Object o : entries) {
            if (((ChannelBaseInfo) o).isChecked())
                checked++;
        }
        if (checked == 0)
            return 0;
        return checked == entries.size() ? 2 : 1;
    }
}
