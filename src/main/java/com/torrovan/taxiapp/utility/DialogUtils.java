/*
 * Shows one-button alerts and OK/Cancel confirms that all start from the same builder helper.
 * Every public call goes through onMain, which builds the dialog at once when already on the main
 * looper and otherwise posts it there. onMain also drops the dialog when the context is an
 * Activity that is finishing. Both kinds are non-cancellable, so they close only through their
 * buttons, and each button dismisses the dialog before calling the listener.
 */
package com.torrovan.taxiapp.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.torrovan.taxiapp.R;

/**
 * Alert and confirm dialogs. An empty title shows none. They may be asked for from any thread;
 * they are built on the main thread.
 */
public class DialogUtils {

    /**
     * Callback for showAlert's single button; showAlert accepts null here.
     */
    public interface OKListener {
        void onOK();
    }

    /**
     * Callback for showConfirm: exactly one of the two methods runs per dialog, and a null
     * listener throws when a button is pressed because neither button checks it.
     */
    public interface ClickListener {
        void onOK();

        void onCancel();
    }

    public static void showAlert(Context context, String title, String message) {
        // With a null listener the OK button only dismisses.
        showAlert(context, title, message, null);
    }

    public static void showAlert(final Context context, final String title, final String message, final OKListener listener) {
        onMain(context, new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = builder(context, title, message);
                // Without this, back or a touch outside would close the dialog with no listener
                // call.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onOK();
                        }
                    }
                });
                builder.show();
            }
        });
    }

    public static void showConfirm(final Context context, final String title, final String message, final ClickListener listener) {
        onMain(context, new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = builder(context, title, message);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onOK();
                    }
                });
                builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onCancel();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * The title is skipped for null as well as empty; the message is set as given.
     */
    private static AlertDialog.Builder builder(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        return builder;
    }

    /** Runs now on the main thread, else posts there; a finishing activity shows nothing. */
    private static void onMain(final Context context, final Runnable show) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                // A context that is not an Activity, such as the application context, skips the
                // finishing check and is always shown.
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    show.run();
                }
            }
        };
        // Comparing loopers tells whether the caller is on the main thread; from any other thread
        // the dialog appears only after this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            new Handler(Looper.getMainLooper()).post(guarded);
        }
    }
}
