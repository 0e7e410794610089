package com.torrovan.sam.engine.models;

import java.util.ArrayList;

/**
 * A building with floor plans, as the building service answers it; floorList may be null.
 */
public class Building {
	public String nameTH;
	public String nameEN;
	public double lattitude;
	public double longitude;
	public int groupmapID;
	public ArrayList<Floor> floorList;
}
