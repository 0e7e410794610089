package com.torrovan.taxiapp.utility;

import android.app.Activity;

/**
 * The "please update" prompt: DialogPlus type 1, which cannot be cancelled and whose OK opens the
 * store page of this package.
 */
public class DialogNotificationUpdateApp extends DialogPlus {

    public DialogNotificationUpdateApp(Activity activity, String message) {
        super(activity, message, "", 1);
    }
}
