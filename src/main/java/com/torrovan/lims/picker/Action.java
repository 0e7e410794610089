package com.torrovan.lims.picker;

/**
 * Intent action strings for the picker; each value equals its constant name.
 */
public class Action {
	
	/**
	 * Intent actions for single and multiple picking.
	 **/
	public static final String ACTION_PICK = "ACTION_PICK";
	public static final String ACTION_MULTIPLE_PICK = "ACTION_MULTIPLE_PICK";
}
