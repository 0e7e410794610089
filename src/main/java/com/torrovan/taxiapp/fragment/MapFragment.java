package com.torrovan.taxiapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torrovan.sam.engine.SamMapView;
import com.torrovan.taxiapp.BaseMapActivity;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.PositionChangedEvent;
import com.torrovan.taxiapp.utility.Shared;
import com.squareup.otto.Subscribe;

import net.osmand.data.LatLon;

/**
 * The map tab of TaxiActivity. It shows the activity's SamMapView (attached through
 * BaseMapActivity.addMap2View) under the zoom, traffic and current-location buttons and the
 * passenger panel, which the activity looks up once the map is ready.
 */
public class MapFragment extends Fragment {

    private static final String ARG_FLAVOR = "flavor";

    ImageView currentLocation;

    private Unbinder unbinder;
    private RelativeLayout mapContainer;
    private LinearLayout mapControls;
    private int controlsBaseMargin;

    public static Fragment newInstance(String flavor) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FLAVOR, flavor);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        unbinder = ButterKnife.bind(this, view);
        mapContainer = (RelativeLayout) view.findViewById(R.id.map_container);
        mapControls = (LinearLayout) view.findViewById(R.id.map_controls);
        controlsBaseMargin = ((RelativeLayout.LayoutParams) mapControls.getLayoutParams()).bottomMargin;

        BaseMapActivity activity = (BaseMapActivity) getActivity();
        SamMapView map = activity.getMap();
        if (map != null) {
            // A view re-created by the pager takes the map over from the old one.
            if (map.getParent() != null) {
                ((ViewGroup) map.getParent()).removeView(map);
            }
            activity.addMap2View(mapContainer);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapContainer != null) {
            mapContainer.removeAllViews();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Keeps the map controls above the passenger panel: the event carries the panel's height (0
     * when it is hidden).
     */
    @Subscribe
    public void onPositionChanged(PositionChangedEvent event) {
        if (mapControls == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mapControls.getLayoutParams();
        lp.bottomMargin = event.getPosition() > 0 ? event.getPosition() + controlsBaseMargin / 4 : controlsBaseMargin;
        mapControls.setLayoutParams(lp);
    }

    /** Re-centres the map on the taxi's current location at the current zoom. */
    public void setCurrentLocationClicked(View view) {
        BaseMapActivity activity = (BaseMapActivity) getActivity();
        if (activity == null || activity.getMap() == null) {
            return;
        }
        LatLon location = Shared.getCurrentLocation();
        activity.setCenter(location, activity.getMap().getZoom());
    }
}
