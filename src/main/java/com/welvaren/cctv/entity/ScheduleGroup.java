/*
 * Holds a named group of ScheduleItem entries under one id. toSettings and applySettings carry
 * only the id and name, so entries are stored separately. addEntry refuses entries that
 * ScheduleItem.matches pairs with one already held, and the remove methods drop entries by type
 * plus name or device.
 */
package com.welvaren.cctv.entity;

import com.welvaren.cctv.database.entity.ScheduleGroupSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class ScheduleGroup {
	private long id = -1;
	private String name = "";	
	private ArrayList entries = new ArrayList();
	
	public ScheduleGroup(ScheduleGroupSettings data) {
		applySettings(data);
	}
	
	public ScheduleGroup(String name, long id) {
		this.name = name;
		this.id = id;
	}
	
	public long getId() {
		return id;
	}
	
	/**
	 * Also writes the new id onto every entry already held, so each entry's id follows the group's
	 * id.
	 */
	public void setId(long value) {
		id = value;
		
		for (final Iterator i=entries.iterator(); i.hasNext();) {
			final ScheduleItem item = (ScheduleItem) i.next();
			item.setId(id);
		}
	}
	
	public void applySettings(ScheduleGroupSettings data) {
		setId(data.getId());
		setName(data.getName());
	}
	
	public void setName(String value) {
		name = value;
	}
	
	public boolean addEntry(ScheduleItem entry) {
		if (entry == null)
			return false;
			
		// Example: a TYPE_LOCAL entry for device 4, channel 2, stream 1 is refused if one with
		// those same values exists, whatever its id.
		for (final Iterator i=entries.iterator(); i.hasNext(); ) {
			final ScheduleItem item = (ScheduleItem) i.next();
			if (entry.matches(item))
				return false;
		}
		
		entries.add(entry);
		
		return true;
	}
	
	public String getName() {
		return name;
	}

	public void removeEntriesByName(String name) {
		// Matches are collected first and removed afterwards, because removing from entries while
		// its iterator runs would throw ConcurrentModificationException.
		final Vector removals = new Vector();
		
		for (final Iterator i=entries.iterator(); i.hasNext();) {
			final ScheduleItem item = (ScheduleItem) i.next();
			if (item.getType() == ScheduleItem.TYPE_EZVIZ && item.getName().equals(name)) {
				removals.add(item);
			}
		}
		
		entries.removeAll(removals);
	}

	public void removeDeviceEntries(long deviceId) {
		final Vector removals = new Vector();
		
		for (final Iterator i=entries.iterator(); i.hasNext(); ) {
			final ScheduleItem item = (ScheduleItem) i.next();
			if (item.getType() == ScheduleItem.TYPE_LOCAL && item.getDeviceId() == deviceId) {
				removals.add(item);
			}
		}
		
		entries.removeAll(removals);
	}

	/**
	 * Shallow copy: the list is new but the ScheduleItem objects are shared.
	 */
	public ArrayList copyEntries() {
		return (ArrayList) entries.clone();
	}

	public void removeNamedEntries() {
		final Vector removals = new Vector();
		for (final Iterator i=entries.iterator(); i.hasNext();) {
			final ScheduleItem item = (ScheduleItem) i.next();
			if (item.getType() == ScheduleItem.TYPE_EZVIZ)
				removals.add(item);
		}
		
		entries.removeAll(removals);
	}
	
	public ScheduleGroupSettings toSettings() {
		final ScheduleGroupSettings data = new ScheduleGroupSettings();
		
		data.setId(getId());
		data.setName(getName());
		
		return data;
	}
}
