/*
 * Pairs an int category with a list; getItems hands out shallow copies, while the constructor
 * keeps the caller's list itself.
 */
package com.welvaren.cctv.entity;

import java.util.ArrayList;

public class ItemList {
	private int category = -1;
	private ArrayList items;
	
	public ItemList(int category,ArrayList list) {
		items = new ArrayList();
		this.category = category;
		items = list;
	}
	
	public int getCategory() {
		return category;
	}
	
	public ArrayList getItems()
	{
		return (ArrayList)items.clone();
	}
}
