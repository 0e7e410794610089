package com.torrovan.sam.api.render;

/**
 * Colour helpers of the render API; colours are packed ARGB ints as android.graphics.Color uses.
 */
public class Color {

	public static int argb(int alpha, int red, int green, int blue) {
		return ((alpha & 0xff) << 24) | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
	}
}
