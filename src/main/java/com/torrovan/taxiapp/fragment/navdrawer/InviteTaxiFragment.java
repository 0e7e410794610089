/*
 * Builds the invite page from a link label, an initially hidden WebView and one back-key listener.
 * Tapping the label checks connectivity first, and only then configures the WebView, starts
 * loading the invite address and makes the WebView visible. Back first steps through the WebView's
 * history, then hides it, and only after that returns false so the activity handles back as usual.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.utility.DialogUtils;

/**
 * Shows the invite link for other taxi drivers. Tapping it opens the invite site in the embedded
 * WebView, but only while a network is connected. Back walks the WebView history, then hides it.
 */
public class InviteTaxiFragment extends Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_taxi, container, false);
        TextView taxiLink = (TextView) view.findViewById(R.id.linkLabel);
        webView = (WebView) view.findViewById(R.id.webview);
        taxiLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    // The settings and the client are applied on each successful tap, not at
                    // creation, so a tap that finds no network leaves the WebView unchanged and
                    // hidden.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    webView.loadUrl(ApiConstant.serverUrl(getString(R.string.invite_taxi_website)));
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The root has to be focusable and hold focus to receive key events at all; otherwise back
        // goes straight to the activity.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        View.OnKeyListener backKey = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one press is handled once and not for both the down
                // and the up event.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                // Example: load page A, follow a link to B. The first back returns to A, the
                // second hides the WebView, and the third returns false, so the activity gets it.
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else if (webView.getVisibility() == View.VISIBLE) {
                    webView.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        };
        // Set on both, since back reaches whichever of them has the focus.
        view.setOnKeyListener(backKey);
        webView.setOnKeyListener(backKey);
        return view;
    }

    /**
     * Returns false and shows an alert when there is no active network or it is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no network, an alert is shown whose OK listener is empty.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected())
            DialogUtils.showAlert(getActivity(), getString(R.string.app_name),
                    getString(R.string.error_network_offline), new DialogUtils.OKListener() {
                        @Override
                        public void onOK() {
                        }
                    });
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
