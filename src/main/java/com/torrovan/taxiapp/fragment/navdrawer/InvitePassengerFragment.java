/*
 * Shows a link that, when tapped with a network connection, opens the passenger invitation site in
 * an embedded WebView with JavaScript, storage and geolocation enabled. Back-key handling has two
 * layers: the WebView's own key listener steps back through its history, and a listener on the
 * fragment's root view, set in onResume and again after each in-page navigation, steps back or
 * hides the WebView. Geolocation prompts are granted only to the site's own origin.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.utility.DialogUtils;

public class InvitePassengerFragment extends Fragment {

	@BindView(R.id.linkLabel) TextView passengerLink;
	@BindView(R.id.webview) WebView webView;
		@Override
	public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_invite_passenger, container, false);
			ButterKnife.bind(this,view);
			passengerLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a connection isNetworkAvailable shows an alert and nothing is
					// loaded.
					if(isNetworkAvailable()) {
						// Built once per tap from a string resource and used both for loading and
						// for the geolocation origin check.
						final Uri inviteSite = Uri.parse(ApiConstant.serverUrl(getString(R.string.invite_passenger_website)));
						webView.getSettings().setJavaScriptEnabled(true);
						webView.getSettings().setGeolocationEnabled(true);
						webView.setWebChromeClient(new WebChromeClient() {
							@Override
							public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
								// Grants location only when the requesting origin matches the
								// invite site's scheme, host and port; retain is false, so the
								// grant is not remembered.
								callback.invoke(origin, isSameOrigin(inviteSite, origin), false);
							}
						});
						webView.getSettings().setAppCacheEnabled(true);
						webView.getSettings().setDatabaseEnabled(true);
						webView.getSettings().setDomStorageEnabled(true);
						webView.requestFocus(View.FOCUS_DOWN);
						webView.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								// Every link loads inside this WebView, and returning true tells
								// WebView the load is handled. The root-view back handler is
								// reinstalled each time so that view takes focus again.
								view.loadUrl(url);
								overrideBackPress();
								return true;
							}
						});
						webView.loadUrl(inviteSite.toString());
						// The WebView is shown only after loading starts; the root-view back
						// handler hides it again once no history is left.
						webView.setVisibility(View.VISIBLE);
					}
				}
			});
			this.webView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean eventConsumed = false;
					// Only the back key's up event goes back, so one press walks back one page.
					if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
						webView.goBack();
						eventConsumed = true;
					}
					return eventConsumed;
				}
			});
			return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Installed here so the root view regains focus and receives key events whenever the
		// fragment resumes.
		overrideBackPress();
	}

	private void overrideBackPress() {
		if (getView() != null) {
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();
			getView().setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean eventConsumed = false;
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (webView.canGoBack()) {
								webView.goBack();
								eventConsumed = true;
							} else if (webView.getVisibility() == View.VISIBLE) {
								webView.setVisibility(View.GONE);
								eventConsumed = true;
							}
						}
					}
					return eventConsumed;
				}
			});
		}
	}
	/**
	 * Compares scheme and host case-insensitively and ports exactly. Uri.getPort returns -1 when
	 * no port is written, so an origin with an explicit 443 does not match a site URL without one.
	 */
	private static boolean isSameOrigin(Uri site, String origin) {
		if (origin == null || site.getScheme() == null || site.getHost() == null) {
			return false;
		}
		Uri requested = Uri.parse(origin);
		return site.getScheme().equalsIgnoreCase(requested.getScheme())
				&& site.getHost().equalsIgnoreCase(requested.getHost())
				&& site.getPort() == requested.getPort();
	}

	/**
	 * Returns false when there is no active network or it is not connected, and in that case also
	 * shows an offline alert whose OK does nothing further.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetworkInfo == null || !activeNetworkInfo.isConnected())
			DialogUtils.showAlert(getActivity(), getString(R.string.app_name),
					getString(R.string.error_network_offline), new DialogUtils.OKListener() {
						@Override
						public void onOK() {
						}
					});
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
