/*
 * Builds the pages of a settings pager from lists of topics. Root topics are added through
 * addTopic, and getSettingView renders the current list as a scrolling column of rows; position 0
 * always resets to the root. Tapping an ICON_TEXT row that has children pushes the current list
 * and title onto two parallel stacks and makes the children current. It then grows the
 * SettingsPagerAdapter page count and scrolls forward, and getLastBackTopics pops both stacks to
 * go back. Toggle and radio rows get a Switch or RadioButton bound to their topic, so the topic
 * can later change the shown state.
 */
package com.torrovan.sam.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.torrovan.sam.system.UnitUtils;

import java.util.ArrayList;

/**
 * The pages of the settings dialog. The first page lists the topics added with addTopic; tapping
 * a topic with rows opens them as the next page of the pager, and Back returns (the pager adapter
 * calls setSettingTopic(getLastBackTopics())).
 */
public class SettingLayout {

	/**
	 * Only ICON_TEXT rows can open a sub-page; the other two types show a button on the row
	 * instead.
	 */
	public enum LayoutType {
		ICON_TEXT, ICON_TEXT_RADIO, ICON_TEXT_TOGGLE
	}

	private final Context context;
	private final ViewPager viewPager;
	private final ArrayList<SettingTopic> rootTopics = new ArrayList<SettingTopic>();
	private final ArrayList<View> views = new ArrayList<View>();
	/**
	 * backStack and titleStack are always pushed and popped together, so entries at the same index
	 * describe the same earlier page.
	 */
	private final ArrayList<ArrayList<SettingTopic>> backStack = new ArrayList<ArrayList<SettingTopic>>();
	private final ArrayList<CharSequence> titleStack = new ArrayList<CharSequence>();
	/**
	 * setSettingTopic(null) also falls back to rootTopics.
	 */
	private ArrayList<SettingTopic> currentTopics = rootTopics;
	private CharSequence title = "Settings";

	public SettingLayout(Context context, ViewPager viewPager) {
		this.context = context;
		this.viewPager = viewPager;
	}

	public void addTopic(LayoutType type, int iconRes, Bitmap icon, String title, String summary, boolean toggleOn,
			boolean radioOn, ArrayList<SettingTopic> children) {
		rootTopics.add(new SettingTopic(type, iconRes, icon, title, summary, toggleOn, radioOn, children));
	}

	/** Page views kept by the pager adapter. */
	public ArrayList<View> getViews() {
		return views;
	}

	public void setSettingTopic(ArrayList<SettingTopic> topics) {
		this.currentTopics = topics == null ? rootTopics : topics;
	}

	/** The topics of the page before the current one (the first page's when there is none). */
	public ArrayList<SettingTopic> getLastBackTopics() {
		// With nothing to pop, it returns the root topics and title and leaves both stacks
		// unchanged.
		if (backStack.isEmpty()) {
			title = "Settings";
			return rootTopics;
		}
		title = titleStack.remove(titleStack.size() - 1);
		return backStack.remove(backStack.size() - 1);
	}

	public CharSequence getTitle() {
		return title;
	}

	/** The rows of the current topics, for the page at that position. */
	public View getSettingView(final int position) {
		// The first page always shows the root list and drops all history, whatever list was
		// current before.
		if (position == 0) {
			currentTopics = rootTopics;
			backStack.clear();
			titleStack.clear();
			title = "Settings";
		}
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		int pad = UnitUtils.dipToPixel(context, 8);
		for (final SettingTopic topic : currentTopics) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setMinimumHeight(UnitUtils.dipToPixel(context, 48));
			// A bitmap wins over a resource id; an id of 0 with no bitmap means the row has no
			// icon.
			if (topic.getIcon() != null || topic.getIconRes() != 0) {
				ImageView icon = new ImageView(context);
				if (topic.getIcon() != null) {
					icon.setImageBitmap(topic.getIcon());
				} else {
					icon.setImageResource(topic.getIconRes());
				}
				row.addView(icon, new LinearLayout.LayoutParams(UnitUtils.dipToPixel(context, 32), UnitUtils.dipToPixel(context, 32)));
			}
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(pad, 0, pad, 0);
			TextView t = new TextView(context);
			t.setText(topic.getTitle());
			t.setTextColor(Color.WHITE);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			texts.addView(t);
			if (topic.getSummary() != null) {
				TextView s = new TextView(context);
				s.setText(topic.getSummary());
				s.setTextColor(Color.LTGRAY);
				texts.addView(s);
			}
			// Zero width with weight 1 makes the text column take the remaining width, which
			// pushes any button to the row's end.
			row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			// A toggle or radio row never opens children, even if it was given some.
			if (topic.getType() != LayoutType.ICON_TEXT) {
				CompoundButton b = topic.getType() == LayoutType.ICON_TEXT_TOGGLE ? new Switch(context) : new RadioButton(context);
				// A Switch shows toggleOn and a RadioButton shows radioSelected; the other flag is
				// ignored.
				b.setChecked(topic.getType() == LayoutType.ICON_TEXT_TOGGLE ? topic.isToggleOn() : topic.isRadioSelected());
				b.setOnCheckedChangeListener(topic.getOnCheckListener());
				// Registering the button lets SettingTopic.setToggleOn and setRadioSelected update
				// it later without firing the listener.
				topic.setButton(b);
				row.addView(b);
			} else if (topic.getChildren() != null) {
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The current list is saved before it is replaced, so going back returns
						// to this page.
						backStack.add(currentTopics);
						titleStack.add(title);
						currentTopics = topic.getChildren();
						title = topic.getTitle();
						// The pager's adapter is cast to SettingsPagerAdapter, so it must be one.
						SettingsPagerAdapter adapter = (SettingsPagerAdapter) viewPager.getAdapter();
						// Example: tapping a row on page 0 sets the page count to 2 and scrolls to
						// page 1, which then renders the children.
						adapter.setPageNum(position + 2);
						adapter.notifyDataSetChanged();
						viewPager.setCurrentItem(position + 1, true);
					}
				});
			}
			list.addView(row);
		}
		ScrollView scroll = new ScrollView(context);
		scroll.addView(list);
		return scroll;
	}
}
