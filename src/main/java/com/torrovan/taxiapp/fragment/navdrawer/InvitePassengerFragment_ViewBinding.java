/*
 * Binds InvitePassengerFragment's two annotated view fields to the linkLabel and webview views in
 * a given root, and clears them on unbind.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrovan.taxiapp.R;

public class InvitePassengerFragment_ViewBinding implements Unbinder {
	private InvitePassengerFragment target;

	@UiThread
	public InvitePassengerFragment_ViewBinding(InvitePassengerFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the view is missing or of another type, naming the
		// field in its message.
		target.passengerLink = Utils.findRequiredViewAsType(source, R.id.linkLabel, "field 'passengerLink'", TextView.class);
		target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		InvitePassengerFragment target = this.target;
		// unbind may run only once; a second call throws because target is already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.passengerLink = null;
		target.webView = null;
	}
}
