/*
 * Pairs a start and end Calendar; natural order compares start times only, so ranges with equal
 * starts compare as 0 whatever their ends.
 */
package com.welvaren.cctv.entity;

import java.util.Calendar;

public class TimeRange implements Comparable{
	private Calendar start = null;
	private Calendar end = null;
	
	public TimeRange(Calendar start,Calendar end) {
		this.start = start;
		this.end = end;
	}

  public int compareStartTo(TimeRange anotherTime) {
    return start.compareTo(anotherTime.start);
  }
	
	public Calendar getStart() {
		return start;
	}
	
	public Calendar getEnd() {
		return end;
	}

	@Override
	public int compareTo(Object o) {
		return compareStartTo((TimeRange) o);
	}
}
