/*
 * Plain holder for a favourite group's name and row id; an id of -1 means none has been set yet.
 */
package com.welvaren.cctv.database.entity;

/**
 * One row of the favoriteinfo table (see entity.ScheduleGroup).
 */
public class ScheduleGroupSettings {
	private long id = -1;
	private String name = "";

	public long getId() { return id; }
	public void setId(long value) { id = value; }
	public String getName() { return name; }
	public void setName(String value) { name = value; }
}
