package com.torrovan.sam.engine;

import android.graphics.Bitmap;
import android.widget.CompoundButton;

import java.util.ArrayList;

/**
 * One row of the settings dialog: an icon (resource or bitmap), a title and summary, a toggle or
 * radio state, and the rows of its sub-page when it has one.
 */
public class SettingTopic {
	private final SettingLayout.LayoutType type;
	private final int iconRes;
	private final Bitmap icon;
	private final String title;
	private final String summary;
	private boolean toggleOn;
	private boolean radioSelected;
	private final ArrayList<SettingTopic> children;
	private CompoundButton.OnCheckedChangeListener onCheckListener;
	private CompoundButton button;

	public SettingTopic(SettingLayout.LayoutType type, int iconRes, Bitmap icon, String title, String summary,
			boolean toggleOn, boolean radioOn, ArrayList<SettingTopic> children) {
		this.type = type;
		this.iconRes = iconRes;
		this.icon = icon;
		this.title = title;
		this.summary = summary;
		this.toggleOn = toggleOn;
		this.radioSelected = radioOn;
		this.children = children;
	}

	public void setOnCheckListener(CompoundButton.OnCheckedChangeListener listener) {
		this.onCheckListener = listener;
	}

	public CompoundButton.OnCheckedChangeListener getOnCheckListener() {
		return onCheckListener;
	}

	/** Sets the toggle state (and the shown switch, without calling the listener). */
	public void setToggleOn(boolean on) {
		this.toggleOn = on;
		showState(on);
	}

	public void setRadioSelected(boolean selected) {
		this.radioSelected = selected;
		showState(selected);
	}

	private void showState(boolean on) {
		if (button != null && button.isChecked() != on) {
			button.setOnCheckedChangeListener(null);
			button.setChecked(on);
			button.setOnCheckedChangeListener(onCheckListener);
		}
	}

	void setButton(CompoundButton button) {
		this.button = button;
	}

	public SettingLayout.LayoutType getType() {
		return type;
	}

	public int getIconRes() {
		return iconRes;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	public boolean isRadioSelected() {
		return radioSelected;
	}

	public ArrayList<SettingTopic> getChildren() {
		return children;
	}
}
