package com.welvaren.cctv.entity;

/**
 * A fixed pair of an int id and a label; the name argument is stored as the label.
 */
public class IdLabel {
	private int id;
	private String label;
	
	public IdLabel(int id,String name) {
		this.id = id;
		this.label = name;
	}
	
	public int getId() {
		return id;
	}
	
	public String getLabel() {
		return label;
	}
}
