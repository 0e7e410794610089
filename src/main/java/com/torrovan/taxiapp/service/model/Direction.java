/*
 * Holds a heading in degrees and an accuracy value, and picks a compass-arrow bitmap for that
 * heading from a caller-supplied map keyed "N", "NE", "E", "SE", "S", "SW", "W" and "NW".
 */
package com.torrovan.taxiapp.service.model;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

public class Direction {

	private int accuracy;
	private float degree;

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}

	public int getAccuracy() {
		return this.accuracy;
	}

	public float getDegree() {
		return this.degree;
	}

	/**
	 * Returns null when the map lacks the chosen key. The map is only read, never changed.
	 */
	public Bitmap getBitmap(HashMap<String, Bitmap> bitmapDirection) {
		// Split the heading into 22.5 degree steps; two steps make one
		// 45 degree compass sector centred on its heading.
		int index = (int) (this.degree / 22.5F);
		Bitmap direction = null;

		Log.e("TEST", ">> " + index);

		// Worked cases: 30 gives index 1 (30/22.5 ≈ 1.33) and NE; 350 gives 15 and 360 gives 16,
		// both falling to the default N; -10 truncates to 0 and -30 to -1, and both give N.
		switch (index) {
			case 0:
				direction = bitmapDirection.get("N");
				break;
			case 1:
			case 2:
				direction = bitmapDirection.get("NE");
				break;
			case 3:
			case 4:
				direction = bitmapDirection.get("E");
				break;
			case 5:
			case 6:
				direction = bitmapDirection.get("SE");
				break;
			case 7:
			case 8:
				direction = bitmapDirection.get("S");
				break;
			case 9:
			case 10:
				direction = bitmapDirection.get("SW");
				break;
			case 11:
			case 12:
				direction = bitmapDirection.get("W");
				break;
			case 13:
			case 14:
				direction = bitmapDirection.get("NW");
				break;
			default:
				direction = bitmapDirection.get("N");
				break;
		}

		return direction;
	}
}
