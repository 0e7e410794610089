/*
 * Pairs a success flag and message with a list of Taxi entries; status and msg are protected, so
 * subclasses can reach them.
 */
package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.Taxi;

import java.util.List;

public class TaxiWrapper {
	
	protected boolean status;

	protected String msg;

	private List<Taxi> data;

	public String getMsg() {
		return msg;
	}

	public boolean isSuccess() {
		return status;
	}

	public List<Taxi> getData() {
		return data;
	}

}
