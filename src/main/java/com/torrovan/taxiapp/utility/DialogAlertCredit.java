/*
 * Shows a non-cancelable credit alert with the wallet amount and service charge, picking which
 * message paragraphs appear by comparing the wallet with two Shared thresholds and the charge.
 * getDialogAlertCredit creates one static instance; showAlertDialogCredit reuses it, or swaps in a
 * new one when the owner activity differs, then inflates the layout, shows it, binds views into
 * static fields and wires OK to dismiss.
 */
package com.torrovan.taxiapp.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.ApiClient;

public class DialogAlertCredit extends Dialog {

    private Activity activity;

    public static DialogAlertCredit dialogAlertCredit;

    /**
     * Static, so these point at the views of whichever dialog was shown last; each show call
     * overwrites them.
     */
    private static TextView txt_wallet, txt_message, txt_message2, txt_message3, txt_message4;
    private static Button btn_ok;

    private ApiClient apiClient;

    public DialogAlertCredit(Context context) {
        super(context);
    }

    /**
     * Creates the instance only on the first call; later calls return it and ignore the context
     * passed in.
     */
    public static DialogAlertCredit getDialogAlertCredit(Context context) {
        if(dialogAlertCredit == null){
            dialogAlertCredit = new DialogAlertCredit(context);
        }
        return dialogAlertCredit;

    }

    /**
     * Uses the shared instance, so getDialogAlertCredit must have run first; one made for another
     * screen is replaced by one for this screen. Each call reinflates the layout and rebinds the
     * static view fields.
     */
    public static void showAlertDialogCredit(final Activity context, int check_wallet,Float cGetServiceCharge) {

        // Identity check on the activity: a different screen gets a fresh dialog that replaces the
        // shared one.
        if (dialogAlertCredit.getOwnerActivity() != context) {
            dialogAlertCredit = new DialogAlertCredit(context);
            dialogAlertCredit.setOwnerActivity(context);
        }
        dialogAlertCredit.setContentView(R.layout.custom_alert_dialog);
        dialogAlertCredit.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogAlertCredit.setCancelable(false);
        // Shown before the lookups below, which still work because setContentView has already
        // inflated the views.
        dialogAlertCredit.show();

        final ImageView img_icon = (ImageView) dialogAlertCredit.findViewById(R.id.img_alert_dialog);

        btn_ok = (Button)dialogAlertCredit.findViewById(R.id.btn_ok);
        txt_wallet = (TextView)dialogAlertCredit.findViewById(R.id.txt_wallet);
        txt_message = (TextView)dialogAlertCredit.findViewById(R.id.txt_message);
        txt_message2 = (TextView)dialogAlertCredit.findViewById(R.id.txt_message2);
        txt_message3 = (TextView)dialogAlertCredit.findViewById(R.id.txt_message3);
        txt_message4 = (TextView)dialogAlertCredit.findViewById(R.id.txt_message4);

        // With a null charge both branches are skipped, so the paragraphs keep whatever visibility
        // the layout gives them.
        if(cGetServiceCharge!=null) {
            // This range test wins over the charge test; int wallet 5 against charge 20.0f fails
            // it only if 5 is outside the Shared bounds, then reaches the else-if as 5.0 < 20.0.
            if(check_wallet <= Shared.CREATE_MINIMUM_GPSTHAI && check_wallet > Shared.WALLET_SERVICE_CHARGE){
                txt_message4.setVisibility(View.GONE);
                txt_message.setVisibility(View.VISIBLE);
                txt_message2.setVisibility(View.VISIBLE);
                txt_message3.setVisibility(View.VISIBLE);
            }else if(check_wallet < cGetServiceCharge) {

                txt_message4.setVisibility(View.VISIBLE);
                txt_message4.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                txt_message.setVisibility(View.GONE);
                txt_message2.setVisibility(View.GONE);
                txt_message3.setVisibility(View.GONE);

                // A zero wallet gets the paragraph4_3 text; any other amount below the charge gets
                // paragraph4_2.
                if (check_wallet==0){
                    txt_message4.setText(context.getResources().getString(R.string.txt_massage_paragraph4_3));
                }else {
                    txt_message4.setText(context.getResources().getString(R.string.txt_massage_paragraph4_2));
                }
            }
        }
        // "%.0f" rounds to a whole number, so a charge of 25.6 shows as "26".
        txt_message2.setText(String.valueOf(String.format("%.0f", cGetServiceCharge)));
        txt_wallet.setText(String.valueOf(check_wallet));
        // Red color and cross icon are applied in every case, whichever paragraphs are visible.
        txt_wallet.setTextColor(context.getResources().getColor(R.color.RED_DARK));
        img_icon.setImageResource(R.drawable.icon_cross);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlertCredit.dismiss();
            }
        });

    }
}
