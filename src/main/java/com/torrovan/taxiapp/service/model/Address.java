/*
 * Mutable holder for an address record: an int level, an id, a parent id and a name, each with one
 * setter and one getter and no validation.
 */
package com.torrovan.taxiapp.service.model;

public class Address {

	/**
	 * Field names start with capitals while the accessors use camel case, so any mapping keyed on
	 * field names must use these exact spellings.
	 */
	private int Level;
	private int ID;
	private int ParentID;
	private String Name;

	public void setLevel(int level) {
		Level = level;
	}

	public void setID(int id) {
		ID = id;
	}

	public void setParentID(int parentID) {
		ParentID = parentID;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getLevel() {
		return Level;
	}

	public int getID() {
		return ID;
	}

	public int getParentID() {
		return ParentID;
	}

	public String getName() {
		return Name;
	}

}
