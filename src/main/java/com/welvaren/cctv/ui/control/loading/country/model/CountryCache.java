/*
 * Keeps one shared, sorted list of country groups for the loading screens. load rebuilds it from
 * CountryDataManager: each IdLabel becomes a CountryItem, the items in each group are sorted, and
 * each group takes its sort name from a string resource. The groups themselves are then sorted.
 * The lookup and selection methods then walk that list. Every method that reads or rebuilds the
 * list locks on the list itself, except findItemByCode, so a load cannot interleave with a search
 * or with selectCode.
 */
package com.welvaren.cctv.ui.control.loading.country.model;

import android.content.Context;

import com.welvaren.cctv.core.data.CountryDataManager;
import com.welvaren.cctv.entity.IdLabel;
import com.welvaren.cctv.entity.ItemList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class CountryCache {
	private final ArrayList groups = new ArrayList();
	/**
	 * Created lazily by getInstance, whose class-level lock keeps two threads from building
	 * separate instances.
	 */
	private static CountryCache instance = null;

	private CountryCache() {
	}

	public static synchronized CountryCache getInstance() {
		if (instance == null) {
			instance = new CountryCache();
		}
		return instance;
	}

	/**
	 * Walks the groups in sorted order and returns the first one holding an item with this code.
	 * It returns null when nothing matches or when load has not run yet.
	 */
	public CountryGroup findGroupByCode(int countryCode) {
		synchronized (groups) {
			Iterator iter1 = this.groups.iterator();
			while (iter1.hasNext()) {
				CountryGroup group = (CountryGroup) iter1.next();
				ArrayList items = group.getItems();
				Iterator iter2 = items.iterator();
				while (iter2.hasNext()) {
					if (((CountryItem) iter2.next()).getCode() == countryCode) {
						return group;
					}
				}
			}

			return null;
		}
	}

	/**
	 * Searches only the given group, which must be non-null, and returns the first item with the
	 * code or null.
	 */
	public CountryItem findItemByCode(CountryGroup group, int countryCode) {
		ArrayList items = group.getItems();
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			CountryItem item = (CountryItem) iter.next();
			if (item.getCode() == countryCode) {
				return item;
			}
		}
		return null;
	}

	public void load(Context context) {
		synchronized (this.groups) {
			// Clearing first makes a repeated load replace the groups instead of appending
			// duplicates.
			this.groups.clear();
			ArrayList<ItemList> groupList = (ArrayList<ItemList>) CountryDataManager.getInstance().getItemLists();
			for (ItemList groupData : groupList) {
				ArrayList list = new ArrayList();
				for (IdLabel idLabel : (ArrayList<IdLabel>) groupData.getItems()) {
					CountryItem item = new CountryItem(idLabel.getLabel(),
							idLabel.getId());
					list.add(item);
				}
				Collections.sort(list);

				// The category value is kept as the group's resource id and is also resolved here
				// to the name the groups are sorted by.
				CountryGroup group = new CountryGroup(groupData.getCategory(), context.getString(groupData.getCategory()), list);
				this.groups.add(group);
			}
			Collections.sort(this.groups);
		}
	}

	public ArrayList getGroups() {
		synchronized (this.groups) {
			return this.groups;
		}
	}

	/**
	 * Sets the flag on every item whose code matches, in all groups, and clears it on every other
	 * item, so an unknown code leaves nothing selected.
	 */
	public void selectCode(int countryCode) {
		synchronized (this.groups) {
			Iterator groupIter = this.groups.iterator();
			while (groupIter.hasNext()) {
				CountryGroup group = (CountryGroup) groupIter.next();
				ArrayList items = group.getItems();
				Iterator itemIter = items.iterator();
				while (itemIter.hasNext()) {
					CountryItem item = (CountryItem) itemIter.next();
					if (item.getCode() == countryCode)
						item.setSelected(true);
					else
						item.setSelected(false);
				}
			}
		}
	}
}
