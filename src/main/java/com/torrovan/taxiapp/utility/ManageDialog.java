/*
 * Keeps at most one update dialog open. Each request, run on the UI thread, replaces any earlier
 * dialog and shows a new one unless the activity is finishing. The earlier dialog's dismiss
 * listener is removed before it is dismissed, so replacing it does not finish its activity.
 */
package com.torrovan.taxiapp.utility;

import android.app.Activity;
import android.content.DialogInterface;

public class ManageDialog {

    private static DialogNotificationUpdateApp dialogNotificationUpdateApp;


    public static void showAlertDialogNotificationUpdateApp(final Activity context,final String version){
        // The lock covers only the posting of the Runnable; the dialog work runs later on the UI
        // thread.
        synchronized (context) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!context.isFinishing()) {
                        if (dialogNotificationUpdateApp != null) {
                            dialogNotificationUpdateApp.setOnDismissListener(null);
                            dialogNotificationUpdateApp.dismiss();
                        }
                        dialogNotificationUpdateApp = new DialogNotificationUpdateApp(context,version);
                        dialogNotificationUpdateApp.show();
                    }
                    // Closing the update dialog in any way but a new request finishes the activity
                    // that asked for it.
                    if (dialogNotificationUpdateApp != null) {
                        dialogNotificationUpdateApp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                context.finish();
                            }
                        });
                    }
                }
            });}
    }
}
