package com.welvaren.cctv.entity;

/**
 * A fixed pair of an int id and a label.
 */
public class IdLabel {
	private int id;
	private String label;
	
	public IdLabel(int id,String label) {
		this.id = id;
		this.label = label;
	}
	
	public int getId() {
		return id;
	}
	
	public String getLabel() {
		return label;
	}
}
