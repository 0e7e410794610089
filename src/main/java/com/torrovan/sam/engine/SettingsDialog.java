/*
 * Builds a map settings dialog whose content is a paged SettingLayout listing groups of choices:
 * basemap source, map type, optional custom layers, traffic, feature toggles gated by Configs, and
 * map language. Each item's state is read from sMapView when the view is built, and each item gets
 * a listener that writes the user's change back to sMapView. setContext must be called before the
 * view is created, because context is used for the pager, strings and resources. The window is
 * resized on every resume and configuration change. Choosing a source or type closes the dialog,
 * and choosing a language closes and reopens it.
 */
package com.torrovan.sam.engine;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.torrovan.sam.R;
import com.torrovan.sam.engine.SettingLayout.LayoutType;
import com.torrovan.sam.system.UnitUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsDialog extends DialogFragment {

	/**
	 * Stays null until setContext is called; onCreateView, updateDialoqParrams and
	 * getIconMapbyResize all dereference it.
	 */
	public Context context;
	/**
	 * Replaced by a new pager on every onCreateView call; it is the root view returned to the
	 * fragment.
	 */
	private ECViewPager viewPager;
	/**
	 * Both the source of each item's initial state and the target of every change the listeners
	 * make.
	 */
	public SamMapView sMapView;

	/**
	 * Picks which listener getSettingOnCheckListener builds; each constant maps to one sMapView
	 * enable method.
	 */
	enum SettingType {
		CURRENT_LOCATION, ZOOM, SCALE, COMPASS, FLOORPLAN, EXPRESSWAY, SELECTMAP
	};

	public SettingsDialog(SamMapView sMapView) {
		super();

		this.sMapView = sMapView;

	}

	public void setContext(Context c) {
		this.context = c;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// requestFeature must run before the window's content is set, which is why it happens here
		// rather than in onCreateView.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// request a window without the title
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewPager = new ECViewPager(context);
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Opaque near-black background as an ARGB int; touch sliding between pages is turned off.
		viewPager.setBackgroundColor(0xff0c0c0c);
		viewPager.enableTouchSlide(false);
		final SettingLayout settingLayout = new SettingLayout(context, viewPager);

		ArrayList<SettingTopic> mapSourceTopic = new ArrayList<SettingTopic>();

		// Entry i of this list is paired with entry i of Configs' layer group list through
		// getIconMapbyResize(i), so the two lists must keep the same order.
		ArrayList<String> mapSourceNameList = sMapView.getBasemapList();

		if (mapSourceNameList != null && mapSourceNameList.size() > 0) {
			for (int i = 0; i < mapSourceNameList.size(); i++) {
				String mapName = mapSourceNameList.get(i);

				// A source is shown checked when its name matches the selected source, ignoring
				// case.
				SettingTopic settingItem = new SettingTopic(LayoutType.ICON_TEXT_RADIO,
						R.drawable.ic_action_globus_dark, getIconMapbyResize(i), mapName, null, false,
						sMapView.getMapSourceSelected().equalsIgnoreCase(mapName), null);
				settingItem.setOnCheckListener(getMapSourceOnCheckChangeListener(mapName));
				mapSourceTopic.add(settingItem);

			}
		}

		// The selected source name is passed to the parent row along with the child radios.
		settingLayout.addTopic(LayoutType.ICON_TEXT, R.drawable.ic_action_layers_dark, null,
				context.getString(R.string.sam_option_mapsource),
				sMapView.getMapSourceSelected(), false, false, mapSourceTopic);

		ArrayList<SettingTopic> mapTypeTopic = new ArrayList<SettingTopic>();

		// Types are listed only for the source selected at build time. That is why the source
		// listener closes the dialog: this list would otherwise be stale.
		ArrayList<String> mapTypeNameList = sMapView.getMapTypeList(sMapView.getMapSourceSelected());

		if (mapTypeNameList != null && mapTypeNameList.size() > 0) {
			for (String mapType : mapTypeNameList) {

				SettingTopic settingItem;
				settingItem = new SettingTopic(LayoutType.ICON_TEXT_RADIO, R.drawable.ic_action_globus_dark, null, mapType,
						null, false, sMapView.getMapTypeSelected().equalsIgnoreCase(mapType), null);
				settingItem.setOnCheckListener(getMapTypeOnCheckChangeListener(mapType));
				mapTypeTopic.add(settingItem);
			}
		}

		settingLayout.addTopic(LayoutType.ICON_TEXT, R.drawable.ic_action_layers_dark, null,
				context.getString(R.string.sam_option_maptype), sMapView.getMapTypeSelected(), false,
				false, mapTypeTopic);

		//Custom   layers

		ArrayList<String> customLayerNameList = sMapView.getCustomLayerList();

		// The custom layer group is added only when there is at least one layer. The traffic group
		// below is added even when its list is null or empty.
		if (customLayerNameList != null && customLayerNameList.size() > 0) {

			ArrayList<SettingTopic> customLayerTopic = new ArrayList<SettingTopic>();

			for (String layerTitle : customLayerNameList) {
				SettingTopic settingItem = new SettingTopic(LayoutType.ICON_TEXT_TOGGLE,
						R.drawable.ic_action_globus_dark, null, layerTitle, null,
						sMapView.isEnableCustomLayer(layerTitle), false, null);
				settingItem.setOnCheckListener(getCustomLayerOnCheckChangeListenner(layerTitle, settingItem));
				customLayerTopic.add(settingItem);
			}

			settingLayout.addTopic(LayoutType.ICON_TEXT, R.drawable.ic_action_layers_dark, null,
					context.getString(R.string.sam_option_custom_layer),
					null, false, false, customLayerTopic);
		}

		ArrayList<SettingTopic> trafficTopic = new ArrayList<SettingTopic>();

		ArrayList<String> trafficNameList = sMapView.getTrafficList();

		if (trafficNameList != null && trafficNameList.size() > 0) {
			for (String trafficName : trafficNameList) {
				SettingTopic settingItem = new SettingTopic(LayoutType.ICON_TEXT_TOGGLE, 0, null, trafficName, null, sMapView
						.isEnableTraffic(trafficName), false, null);
				settingItem.setOnCheckListener(getTrafficOnCheckListener(trafficName, settingItem));
				trafficTopic.add(settingItem);
			}
		}

		settingLayout.addTopic(LayoutType.ICON_TEXT, R.drawable.ic_action_layers_dark, null,
				context.getString(R.string.sam_option_traffic), null, false, false, trafficTopic);

		/**
		 * Setting Topic
		 */

		ArrayList<SettingTopic> settingTopic = new ArrayList<SettingTopic>();

		// Offline mode and expressway are always listed. The other toggles need isUiEnable, and
		// some also need their own feature flag.
		SettingTopic settingItem = new SettingTopic(LayoutType.ICON_TEXT_TOGGLE, R.drawable.ic_action_globus_dark, null,
				context.getString(R.string.sam_setting_offline_mode), null, sMapView.isOfflineMode(), false, null);

		settingItem.setOnCheckListener(getOfflineModeCheckChangeListenner());

		settingTopic.add(settingItem);

		if (Configs.getInstance().getMapSettingConfig().isUiEnable()) {

			settingItem = new SettingTopic(LayoutType.ICON_TEXT_TOGGLE, R.drawable.ic_action_gloc_dark, null, context
					.getString(R.string.sam_setting_current_location), null, sMapView.isEnableCurrentLocation(), false,
					null);
			settingItem.setOnCheckListener(getSettingOnCheckListener(SettingType.CURRENT_LOCATION, settingItem));
			settingTopic.add(settingItem);

		}

		if (Configs.getInstance().getMapSettingConfig().isUiEnable()
				&& Configs.getInstance().getMapSettingConfig().isZoomControl()) {
			settingItem = new SettingTopic(LayoutType.ICON_TEXT_TOGGLE, R.drawable.ic_action_plus_dark, null, context
					.getString(R.string.sam_setting_zoom), null, sMapView.isEnableZoom(), false, null);
			settingItem.setOnCheckListener(getSettingOnCheckListener(SettingType.ZOOM, settingItem));
			settingTopic.add(settingItem);

		}

		if (Configs.getInstance().getMapSettingConfig().isUiEnable()
				&& Configs.getInstance().getMapSettingConfig().isScale()) {
			settingItem = new SettingTopic(LayoutType.ICON_TEXT_TOGGLE, R.drawable.ic_action_ruler_dark, null, context
					.getString(R.string.sam_setting_scale), null, sMapView.isEnableRulerScale(), false, null);
			settingItem.setOnCheckListener(getSettingOnCheckListener(SettingType.SCALE, settingItem));
			settingTopic.add(settingItem);
		}

		if (Configs.getInstance().getMapSettingConfig().isUiEnable()) {
			settingItem = new SettingTopic(LayoutType.ICON_TEXT_TOGGLE, R.drawable.ic_action_signpost_dark, null, context
					.getString(R.string.sam_setting_compass), null, sMapView.isEnableCompass(), false, null);
			settingItem.setOnCheckListener(getSettingOnCheckListener(SettingType.COMPASS, settingItem));
			settingTopic.add(settingItem);
		}

		if (Configs.getInstance().getMapSettingConfig().isUiEnable()
				&& Configs.getInstance().getMapSettingConfig().isFloorPlan()) {
			settingItem = new SettingTopic(LayoutType.ICON_TEXT_TOGGLE, R.drawable.ic_action_layers_dark, null, context
					.getString(R.string.sam_setting_floorplan), null, sMapView.isEnableFloorplan(), false, null);
			settingItem.setOnCheckListener(getSettingOnCheckListener(SettingType.FLOORPLAN, settingItem));
			settingTopic.add(settingItem);
		}

		settingItem = new SettingTopic(LayoutType.ICON_TEXT_TOGGLE, R.drawable.ic_action_car_dark, null, context
				.getString(R.string.sam_setting_expressway), null, sMapView.isEnableExpressWay(), false, null);
		settingItem.setOnCheckListener(getSettingOnCheckListener(SettingType.EXPRESSWAY, settingItem));
		settingTopic.add(settingItem);

		// The map select menu toggle appears only when the UI and both the source menu and type
		// menu flags are enabled.
		if (Configs.getInstance().getMapSettingConfig().isUiEnable()
				&& Configs.getInstance().getMapSettingConfig().isMenuMapSource()
				&& Configs.getInstance().getMapSettingConfig().isMenuMapType()) {
			settingItem = new SettingTopic(LayoutType.ICON_TEXT_TOGGLE, R.drawable.ic_action_globus_dark, null, context
					.getString(R.string.sam_setting_select_source), null, sMapView.isEnableMapSelectMenu(),
					false, null);
			settingItem.setOnCheckListener(getSettingOnCheckListener(SettingType.SELECTMAP, settingItem));

			settingTopic.add(settingItem);

		}

		settingLayout.addTopic(LayoutType.ICON_TEXT, R.drawable.ic_action_settings_dark, null,
				context.getString(R.string.sam_option_settings), null, false, false, settingTopic);

		/**
		 * Language
		 */

		ArrayList<SettingTopic> langTopic = new ArrayList<SettingTopic>();

		ArrayList<Locale> mapLangLocaleList = Configs.getInstance().getMapLanguagesLocale();

		if (mapLangLocaleList != null && mapLangLocaleList.size() > 0) {
			for (Locale locale : mapLangLocaleList) {
				// Entries use the locale's display name; the checked one is decided by
				// isCurrentLanguage.
				SettingTopic languageItem = new SettingTopic(LayoutType.ICON_TEXT_RADIO, 0, null,
						locale.getDisplayName(), null, false, isCurrentLanguage(locale), null);
				languageItem.setOnCheckListener(getLanguageOnCheckChangeListener(locale, languageItem));
				langTopic.add(languageItem);
			}
		}

		// The parent row shows the map language's display name, or null when the map has no
		// language set.
		settingLayout.addTopic(LayoutType.ICON_TEXT, R.drawable.ic_action_globus_dark, null,
				context.getString(R.string.sam_option_language), sMapView.getLanguage() != null ? sMapView
						.getLanguage().getDisplayName() : null, false, false, langTopic);

		// The adapter gets this fragment as well as the pager and the layout it renders.
		SettingsPagerAdapter adapter = new SettingsPagerAdapter(context, viewPager, this);

		adapter.setSettingLayout(settingLayout);

		viewPager.setAdapter(adapter);

		return viewPager;

	}

	@Override
	public void onResume() {

		super.onResume();

		// Sizing runs here rather than in onCreateDialog so that it applies to the window that is
		// actually shown.
		updateDialoqParrams();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		updateDialoqParrams();

	}

	private void updateDialoqParrams() {
		// On tablets the window is a fixed 400 by 450 dp converted to pixels; at density 2.0 that
		// is 800 by 900 px.
		if (UnitUtils.isTablet(context)) {
			Window window = getDialog().getWindow();
			DisplayMetrics metrics = getResources().getDisplayMetrics();

			window.setLayout((int) (metrics.density * 400), (int) (metrics.density * 450));

		} else {

			// Otherwise, when size[0] is smaller than size[1], the height is 80% of size[1] (for
			// example 1920 gives 1536). Any other case uses full height. Width always wraps the
			// content.
			int[] size = UnitUtils.getWindowSize(context);

			if (size[0] < size[1]) {
				Window window = getDialog().getWindow();
				window.setLayout(LayoutParams.WRAP_CONTENT, (int) ((UnitUtils.getWindowSize(context))[1] * 0.8f));
			} else {
				getDialog().getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}

		}
	}

	/**
	 * An explicit map language must equal the Locale exactly, country included. With no map
	 * language set, only the device's language code is compared. For example, a device locale
	 * en_US marks both en_US and en_GB as checked.
	 */
	private boolean isCurrentLanguage(Locale locale) {

		return (sMapView.getLanguage() != null && sMapView.getLanguage().equals(locale)) ||
                (sMapView.getLanguage() == null &&
                        context.getResources().getConfiguration().locale.getLanguage().equals(locale.getLanguage()));

	}

	/**
	 * The change is applied to the map first, then mirrored into the topic so the model matches
	 * the switch.
	 */
	private OnCheckedChangeListener getTrafficOnCheckListener(final String trafficName, final SettingTopic settingTopic) {

		return new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				sMapView.enableTraffic(trafficName, isChecked);
				settingTopic.setToggleOn(isChecked);

			}
		};

	}

	/**
	 * Each SettingType constant has its own case; the null from default is returned only for a
	 * value outside these cases.
	 */
	private OnCheckedChangeListener getSettingOnCheckListener(SettingType type, final SettingTopic settingTopic) {

		OnCheckedChangeListener listener = null;
		switch (type) {
			case CURRENT_LOCATION:
				listener = new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						sMapView.enableCurrentLocation(isChecked);
						settingTopic.setToggleOn(isChecked);
					}
				};
				break;

			case ZOOM:
				listener = new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						sMapView.enableZoomController(isChecked);
						settingTopic.setToggleOn(isChecked);

					}
				};
				break;
			case SCALE:
				listener = new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						sMapView.enableRulerScale(isChecked);
						settingTopic.setToggleOn(isChecked);
					}
				};
				break;
			case COMPASS:
				listener = new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						sMapView.enableCompass(isChecked);
						settingTopic.setToggleOn(isChecked);

					}
				};
				break;
			case FLOORPLAN:
				listener = new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						sMapView.enableFloorplan(isChecked);
						settingTopic.setToggleOn(isChecked);
					}
				};
				break;
			case EXPRESSWAY:
				listener = new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						sMapView.enableExpressway(isChecked);
						settingTopic.setToggleOn(isChecked);

					}
				};
				break;

			case SELECTMAP:
				listener = new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						sMapView.enableMenuSelectMap(isChecked);

					}
				};

				break;
			default:
				break;

		}

		return listener;
	}

	/**
	 * The radio state is recorded on both check and uncheck. Only a check applies the locale and
	 * rebuilds the dialog, so the checked entries and the parent row's language text are
	 * recomputed.
	 */
	private OnCheckedChangeListener getLanguageOnCheckChangeListener(final Locale locale,
			final SettingTopic settingTopic) {

		return new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settingTopic.setRadioSelected(isChecked);

				if (isChecked) {
					sMapView.setLanguage(locale);

					restartSettingDialoq();
				}

			}
		};
	}

	/**
	 * The topic is updated before the layer is toggled on the map.
	 */
	private OnCheckedChangeListener getCustomLayerOnCheckChangeListenner(final String layerName,
			final SettingTopic settingTopic) {

		return new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settingTopic.setToggleOn(isChecked);
				sMapView.enableCustomLayer(layerName, isChecked);
			}
		};

	}

	/**
	 * The dialog is dismissed and then reopened by clicking the map view's settings button. This
	 * depends on that button's click handler showing the dialog again.
	 */
	private void restartSettingDialoq() {

		dismiss();
		sMapView.getSettingBtn().performClick();

	}

	/**
	 * Unchecking does nothing. Checking sets the basemap and closes the dialog, because the map
	 * type group built for the old source no longer applies.
	 */
	private CompoundButton.OnCheckedChangeListener getMapSourceOnCheckChangeListener(final String mapSource) {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sMapView.setBaseMap(mapSource);

					dismiss();
				}

			}
		};

	}

	/**
	 * Only a check has an effect; the chosen type is applied and the dialog closes.
	 */
	private CompoundButton.OnCheckedChangeListener getMapTypeOnCheckChangeListener(final String mapType) {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sMapView.setMapType(mapType);

					dismiss();
				}

			}
		};

	}

	/**
	 * Delegates unchanged to DialogFragment.
	 */
	@Override
	public boolean getShowsDialog() {
		return super.getShowsDialog();
	}

	/**
	 * Scales the icon of the position-th layer group config to the default globe drawable's size
	 * minus 10 px on each side. A 48x48 default gives a 38x38 icon. Any exception, such as an
	 * index past the list end or a null icon, returns null.
	 */
	private Bitmap getIconMapbyResize(int position) {

		Bitmap bitmap = null;

		try {

			Bitmap bmp = Configs.getInstance().getLayerGroupConfigList().get(position).getIcon();
			Bitmap defaultbmp = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_action_globus_dark);

			bitmap = Bitmap.createScaledBitmap(bmp, defaultbmp.getWidth() - 10, defaultbmp.getHeight() - 10, false);
		} catch (Exception e) {

		}

		return bitmap;

	}

	/**
	 * Only forwards the new state to the map; no topic is updated here.
	 */
	private CompoundButton.OnCheckedChangeListener getOfflineModeCheckChangeListenner() {
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sMapView.setOfflineMode(isChecked);
			}
		};
	}


}
