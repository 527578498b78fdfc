/*
 * Holds one named group of country items and orders groups by display name with a collator for the
 * Chinese locale; CountryCache relies on this when it sorts its group list.
 */
package com.welvaren.cctv.ui.control.loading.country.model;

import android.content.Context;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

public class CountryGroup implements Comparable {
	private int nameResId = -1;
	private String name = null;
	private ArrayList items = null;

	public CountryGroup(int nameResId, String name, ArrayList items) {
		this.nameResId = nameResId;
		this.name = name;
		this.items = items;
	}

	/**
	 * A group whose name is null compares as less than any other; otherwise the collator decides.
	 */
	public int compareGroup(CountryGroup another) {
		if (this.name == null) {
			return -1;
		}
		Collator c = Collator.getInstance(Locale.CHINA);

		return c.compare(this.name, another.name);
	}

	/**
	 * Reads the name from the stored resource id on each call, not from the name string kept for
	 * sorting.
	 */
	public String getName(Context context) {
		return context.getResources().getString(nameResId);
	}

	public ArrayList getItems() {
		return this.items;
	}

	@Override
	public int compareTo(Object another) {
		return compareGroup((CountryGroup) another);
	}
}
