package com.torrovan.sam;

import java.util.ArrayList;
import java.util.List;

/**
 * Items a map layer adds to the context menu of an object (see SamMapLayer.populateObjectContextMenu).
 */
public class ContextMenuAdapter {

	public interface OnContextMenuClick {
		void onContextMenuClick(int itemId, int pos);
	}

	private final List<String> items = new ArrayList<String>();
	private final List<OnContextMenuClick> listeners = new ArrayList<OnContextMenuClick>();

	public void item(String name, OnContextMenuClick listener) {
		items.add(name);
		listeners.add(listener);
	}

	public int length() {
		return items.size();
	}

	public String getItemName(int pos) {
		return items.get(pos);
	}

	public OnContextMenuClick getClickAdapter(int pos) {
		return listeners.get(pos);
	}
}
