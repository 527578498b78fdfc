package com.welvaren.cctv.ui.control.loading.country.model;

import java.text.Collator;
import java.util.Locale;

public class CountryItem implements Comparable {
	private String name = null;
	private int code = -1;
	private boolean selected = false;
	private int extra = -1;

	public CountryItem(String name, int code) {
		this.name = name;
		this.code = code;
	}

	/**
	 * A null name sorts first; the listed codes always sort last, among themselves by name, so
	 * comparing code 143 with an item of another code returns 1.
	 */
	public int compareItem(CountryItem another) {
		int ret = -1;
		if (this.name == null) {
			return ret;
		}
		// these codes are always sorted to the end of the list
		if (sortsLast(this.code) != sortsLast(another.code)) {
			return sortsLast(this.code) ? 1 : ret;
		}
		// Names are ordered by the Chinese-locale collator, not by plain string order.
		Collator c = Collator.getInstance(Locale.CHINA);

		return c.compare(this.name, another.name);
	}

	private static boolean sortsLast(int code) {
		return (code == 143) || (code == 452) || (code == 249)
				|| (code == 511) || (code == 324);
	}

	public String getName() {
		return this.name;
	}

	public int getCode() {
		return this.code;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	@Override
	public int compareTo(Object another) {
		return compareItem((CountryItem) another);
	}
}
