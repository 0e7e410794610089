/*
 * Runs a breakdown-report form: the driver marks one or more breakdown categories, attaches up to
 * four photos and sends or cancels the report through ApiClient. Much of the state is static
 * (category flags, free text, photo Uris, slot image views, the host activity), so the public
 * static setPhoto can fill a thumbnail without an instance, and values outlive a single fragment
 * instance. onPause hands the current report to BaseActivity for saving. onCreateView ends with
 * regainStates, which reads that state back from the "carBorkenDetails" preferences and redraws
 * the reported screen. The one report button sends a report or cancels it, depending on whether
 * the broken-status layout is visible.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovan.sam.system.UnitUtils;
import com.torrovan.taxiapp.BaseActivity;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.TaxiActivity;
import com.torrovan.taxiapp.TaxiMapActivity;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.utility.Shared;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CarBrokenFragment extends Fragment implements OnClickListener {

    /**
     * Content Uris of the four photo slots, paired with acc1 to acc4; null means the slot is
     * empty. onPause saves them as strings and regainStates parses them back, and they are cleared
     * when no report is active.
     */
    public static Uri imageUri1;
    public static Uri imageUri2;
    public static Uri imageUri3;
    public static Uri imageUri4;
    public static ArrayList<Uri> Uris = new ArrayList<Uri>();
    /**
     * Most recent bitmap decoded by the static setPhoto, kept in a static so a later call replaces
     * it.
     */
    private static Bitmap img;
    /**
     * Static so the static setPhoto can reach them. Each removeN icon becomes visible when its
     * slot gets a photo, and that visibility then decides which option list the slot's tap opens.
     */
    public static ImageView acc1, acc2, acc3, acc4, remove1, remove2, remove3, remove4;
    /**
     * Upload progress dialog created when a report with at least one photo is sent; public static
     * so it can be reached without this instance.
     */
    public static ProgressDialog mDialog;
    private EditText other_edittext;
    private RadioButton accident_rd_btn, wheel_rd_btn, battery_rd_btn, engine_rd_btn, other_rd_btn;
    private Button reportBtn;
    private TextView accident_textview, wheel_textview, battery_textview, engine_textview, other_textview;
    private RelativeLayout acciLayout, wheelLayout, batteryLayout, engineLayout, otherLayout, brokenStatusLayout;
    private LinearLayout bodyLayout;
    public static Uri imageUri;
    /**
     * Options for an empty photo slot (take or choose); list_extra adds the remove option for a
     * slot that already holds a photo.
     */
    private ArrayList<String> list;
    private ArrayList<String> list_extra;
    private static Activity activity;
    /**
     * Number of categories currently selected, moved by one per toggle in doChecckUnCheckRadio. It
     * starts at 0 for each instance, and regainStates restores selections without changing it.
     */
    private int radioSelectCounter;
    private List<String> brokenName;
    private ApiClient apiClient;
    private ImageView menu_btn;

    /**
     * True while a report is active: set when a report is sent or restored, cleared on cancel. The
     * flags and text below are a snapshot of the form, written in onPause and read in
     * regainStates.
     */
    private static boolean broken;
    private static boolean accident;
    private static boolean wheel;
    private static boolean battery;
    private static boolean engine;
    private static boolean other;
    private static String otherText;

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored statically so the static setPhoto can pass a context to Shared.calculateBitmap
        // and the report handlers can cast it to BaseActivity.
        activity = getActivity();
        apiClient = new ApiClient(getContext());
        brokenName = new ArrayList<String>();
        // The host is either TaxiActivity or TaxiMapActivity. The menu button is taken from its
        // action bar custom view so the cancel path can enable it again.
        if (getActivity() instanceof TaxiActivity) {
            menu_btn = (ImageView) ((TaxiActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.menu_btn);
        } else {
            menu_btn = (ImageView) ((TaxiMapActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.menu_btn);
        }
        final View view = inflater.inflate(R.layout.fragment_car_broken, container, false);
        list = new ArrayList<String>();
        list.add(getString(R.string.text_take_img));
        list.add(getString(R.string.text_choose_img));

        list_extra = new ArrayList<String>();
        list_extra.add(getString(R.string.text_take_img));
        list_extra.add(getString(R.string.text_choose_img));
        list_extra.add(getString(R.string.text_remove));

        brokenStatusLayout = (RelativeLayout) view.findViewById(R.id.broken_status_layout);
        bodyLayout = (LinearLayout) view.findViewById(R.id.body_layout);

        accident_rd_btn = (RadioButton) view.findViewById(R.id.accident_rd_btn);
        wheel_rd_btn = (RadioButton) view.findViewById(R.id.wheel_rd_btn);
        battery_rd_btn = (RadioButton) view.findViewById(R.id.battery_rd_btn);
        engine_rd_btn = (RadioButton) view.findViewById(R.id.engine_rd_btn);
        other_rd_btn = (RadioButton) view.findViewById(R.id.other_rd_btn);
        other_edittext = (EditText) view.findViewById(R.id.other_accident_edittext);

        acciLayout = (RelativeLayout) view.findViewById(R.id.accident_layout);
        // Each row forwards its tap to its radio button with performClick, so tapping anywhere in
        // the row runs the same toggle in this fragment's onClick.
        acciLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                accident_rd_btn.performClick();
            }
        });

        wheelLayout = (RelativeLayout) view.findViewById(R.id.wheel_layout);
        wheelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                wheel_rd_btn.performClick();
            }
        });

        batteryLayout = (RelativeLayout) view.findViewById(R.id.battery_layout);
        batteryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                battery_rd_btn.performClick();
            }
        });

        engineLayout = (RelativeLayout) view.findViewById(R.id.engine_layout);
        engineLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                engine_rd_btn.performClick();
            }
        });

        otherLayout = (RelativeLayout) view.findViewById(R.id.other_accident_layout);
        otherLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                other_rd_btn.performClick();
            }
        });

        accident_textview = (TextView) view.findViewById(R.id.accident_textview);
        wheel_textview = (TextView) view.findViewById(R.id.wheel_textview);
        battery_textview = (TextView) view.findViewById(R.id.battery_textview);
        engine_textview = (TextView) view.findViewById(R.id.engine_textview);
        other_textview = (TextView) view.findViewById(R.id.other_accident_textview);

        remove1 = (ImageView) view.findViewById(R.id.remove1);
        remove2 = (ImageView) view.findViewById(R.id.remove2);
        remove3 = (ImageView) view.findViewById(R.id.remove3);
        remove4 = (ImageView) view.findViewById(R.id.remove4);

        reportBtn = (Button) view.findViewById(R.id.report_btn);

        acc1 = (ImageView) view.findViewById(R.id.acc1);
        acc2 = (ImageView) view.findViewById(R.id.acc2);
        acc3 = (ImageView) view.findViewById(R.id.acc3);
        acc4 = (ImageView) view.findViewById(R.id.acc4);

        // The four thumbnails and five category buttons all go through this fragment's onClick,
        // which tells them apart by view id.
        acc1.setOnClickListener(this);
        acc2.setOnClickListener(this);
        acc3.setOnClickListener(this);
        acc4.setOnClickListener(this);
        accident_rd_btn.setOnClickListener(this);
        wheel_rd_btn.setOnClickListener(this);
        battery_rd_btn.setOnClickListener(this);
        engine_rd_btn.setOnClickListener(this);
        other_rd_btn.setOnClickListener(this);

        // Starts disabled. checkRadio enables it when a category is selected, and regainStates
        // enables it when a saved report is restored.
        reportBtn.setEnabled(false);
        reportBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible status layout means a report is active, so this tap cancels it;
                // otherwise the tap sends a new report.
                if (brokenStatusLayout.getVisibility() == View.VISIBLE) {
                    // Cancel path: clears broken, restores the first drawer item's title and
                    // re-enables it, hides the status layout, switches the drawer to position 0
                    // and then calls the cancel API.
                    broken = false;
                    ((BaseActivity) activity).navDrawerItems.get(0).setTitle(((BaseActivity) activity).navMenuTitles[0]);
                    ((BaseActivity) activity).adapter.notifyDataSetChanged();
                    // The cancel request carries only the device identifier, the taxi id and, when
                    // a location is known, the current coordinates; with no location the
                    // coordinates are left unset.
                    Taxi param = new Taxi(UnitUtils.getIMEI(CarBrokenFragment.this.getActivity()));
                    param.set_id(TaxiActivity.taxi_id);
                    if (Shared.getCurrentLocation() != null) {
                        param.setCurlat(Shared.getCurrentLocation().getLatitude());
                        param.setCurlng(Shared.getCurrentLocation().getLongitude());
                    }
                    brokenStatusLayout.setVisibility(View.GONE);
                    menu_btn.setEnabled(true);
                    bodyLayout.setEnabled(true);
                    reportBtn.setText(getString(R.string.car_broken_report));
                    ((BaseActivity) activity).adapter.enableFirstMenu = true;
                    ((BaseActivity) activity).previousPosition = 0;
                    ((BaseActivity) activity).displayView(0);
                    ((BaseActivity) activity).navDrawerItems.get(0).setActive(true);
                    ((BaseActivity) activity).navDrawerItems.get(5).setActive(false);
                    ((BaseActivity) activity).mDrawerLayout.setVisibility(View.INVISIBLE);
                    // ApiClient takes the concrete activity type, so the cast picks which
                    // doCancelBrokenReportTaxi overload runs.
                    if (activity instanceof TaxiActivity) {
                        apiClient.doCancelBrokenReportTaxi((TaxiActivity) activity, param);
                    } else {
                        apiClient.doCancelBrokenReportTaxi((TaxiMapActivity) activity, param);
                    }
                } else {
                    // From the map activity no report is sent; a dialog asks the driver to cancel
                    // the passenger first.
                    if (activity instanceof TaxiMapActivity) {
                        Shared.showDialog(activity, getString(R.string.dialog_alert_please_cancel_passenger), "",
                                true, false, "", null);
                    } else {
                        if (ProfileFragment.mDialog != null)
                            ProfileFragment.mDialog = null;
                        // Send path: marks the report active, locks the first drawer item and
                        // switches the button to its cancel label before the request goes out.
                        broken = true;
                        ((BaseActivity) activity).navDrawerItems.get(0).setTitle(getString(R.string.please_cancel_broken_report));
                        ((BaseActivity) activity).adapter.notifyDataSetChanged();
                        ((BaseActivity) activity).adapter.enableFirstMenu = false;
                        bodyLayout.setEnabled(false);
                        brokenStatusLayout.setVisibility(View.VISIBLE);
                        reportBtn.setText(getString(R.string.cancel_broken_report));
                        // The request carries the device identifier, the taxi id, the labels of
                        // the selected categories, the position and the free text from the other
                        // field.
                        Taxi param = new Taxi(UnitUtils.getIMEI(CarBrokenFragment.this.getActivity()));
                        param.set_id(TaxiActivity.taxi_id);
                        getAccidentNames();
                        // For example, with accident and engine selected, getAccidentNames fills
                        // two labels in row order and this passes a 2-element array.
                        param.setBrokenname(brokenName.toArray(new String[brokenName.size()]));
                        if (Shared.getCurrentLocation() == null) {
                            param.setCurlat(getCurrentLatitude());
                            param.setCurlng(getCurrentLongitude());
                        } else {
                            param.setCurlat(Shared.getCurrentLocation().getLatitude());
                            param.setCurlng(Shared.getCurrentLocation().getLongitude());
                        }
                        param.setBrokendetail(other_edittext.getText().toString());
                        // Only a TaxiActivity host reaches this send call; the map activity was
                        // turned away above.
                        if (activity instanceof TaxiActivity) {
                            apiClient.doBrokenReportTaxi((TaxiActivity) activity, param);
                        }
                        // The progress dialog is shown only when at least one slot holds a photo.
                        // It can be cancelled by the user, and dismissing it in any way runs the
                        // cleanup below.
                        if (imageUri1 != null || imageUri2 != null || imageUri3 != null || imageUri4 != null) {
                            mDialog = new ProgressDialog(getActivity());
                            mDialog.setTitle(getString(R.string.text_uploading_images_title));
                            mDialog.setMessage(getString(R.string.text_please_wait));
                            mDialog.setCancelable(true);
                            mDialog.show();
                            // Clear the temporary image files once the upload dialog closes
                            mDialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface d) {
                                    // Deletes each entry directly inside the folder under external
                                    // storage; nested folders are not walked, and delete results
                                    // are ignored.
                                    String root = Environment.getExternalStorageDirectory().toString();
                                    File myDir = new File(root, "TEMPTaxiBeam");
                                    if (myDir.isDirectory()) {
                                        String[] children = myDir.list();
                                        for (int i = 0; i < children.length; i++) {
                                            new File(myDir, children[i]).delete();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        // Must run last, after every view is found and every listener is set, because it writes to
        // the radio buttons, thumbnails and report button.
        regainStates(savedInstanceState);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Selection is read with isSelected rather than isChecked, because the selected flag is
        // what doChecckUnCheckRadio toggles and getAccidentNames reads. Photos are saved as
        // strings, with an empty string for an empty slot.
        if (broken) {
            accident = accident_rd_btn.isSelected();
            wheel = wheel_rd_btn.isSelected();
            battery = battery_rd_btn.isSelected();
            engine = engine_rd_btn.isSelected();
            other = other_rd_btn.isSelected();
            otherText = other_edittext.getText().toString();
            ((BaseActivity) activity).saveCarBrokenState(true);
            ((BaseActivity) activity).saveCarBrokenDetails(accident, wheel, battery, engine, other,
                    otherText, imageUriToString(imageUri1), imageUriToString(imageUri2),
                    imageUriToString(imageUri3), imageUriToString(imageUri4));
        } else {
            ((BaseActivity) activity).saveCarBrokenState(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // img is static: the last bitmap decoded by setPhoto may still show in another instance's
        // view, so it is only let go here, not recycled.
        System.gc();
        img = null;
    }

    /**
     * Turns a null slot into an empty string, so every slot can be saved as a preference string.
     */
    private String imageUriToString(Uri uri) {
        return (uri != null) ? uri.toString() : "";
    }

    // Inverse of imageUriToString: an empty string means no image was stored
    private static Uri stringToImageUri(String value) {
        return (value != null && value.length() > 0) ? Uri.parse(value) : null;
    }

    /**
     * Category buttons toggle through doChecckUnCheckRadio. Each thumbnail opens
     * Shared.showDialogPlusItemList with its own code (11, 22, 33 or 44) and its remove icon; the
     * three-option list is used when that icon is already visible.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.accident_rd_btn) {
            doChecckUnCheckRadio(accident_rd_btn, accident_textview);
        } else if (view.getId() == R.id.wheel_rd_btn) {
            doChecckUnCheckRadio(wheel_rd_btn, wheel_textview);
        } else if (view.getId() == R.id.battery_rd_btn) {
            doChecckUnCheckRadio(battery_rd_btn, battery_textview);
        } else if (view.getId() == R.id.engine_rd_btn) {
            doChecckUnCheckRadio(engine_rd_btn, engine_textview);
        } else if (view.getId() == R.id.other_rd_btn) {
            doChecckUnCheckRadio(other_rd_btn, other_textview);
        } else if (view.getId() == R.id.acc1) {
            if (remove1.getVisibility() == View.VISIBLE) {
                Shared.showDialogPlusItemList(getActivity(), getActivity(), 11, list_extra, acc1, remove1);
            } else {
                Shared.showDialogPlusItemList(getActivity(), getActivity(), 11, list, acc1, remove1);
            }
        } else if (view.getId() == R.id.acc2) {
            if (remove2.getVisibility() == View.VISIBLE) {
                Shared.showDialogPlusItemList(getActivity(), getActivity(), 22, list_extra, acc2, remove2);
            } else {
                Shared.showDialogPlusItemList(getActivity(), getActivity(), 22, list, acc2, remove2);
            }
        } else if (view.getId() == R.id.acc3) {
            if (remove3.getVisibility() == View.VISIBLE) {
                Shared.showDialogPlusItemList(getActivity(), getActivity(), 33, list_extra, acc3, remove3);
            } else {
                Shared.showDialogPlusItemList(getActivity(), getActivity(), 33, list, acc3, remove3);
            }
        } else if (view.getId() == R.id.acc4) {
            if (remove4.getVisibility() == View.VISIBLE) {
                Shared.showDialogPlusItemList(getActivity(), getActivity(), 44, list_extra, acc4, remove4);
            } else {
                Shared.showDialogPlusItemList(getActivity(), getActivity(), 44, list, acc4, remove4);
            }
        }
        // Runs after every click. Once no category is selected the report button is greyed and
        // disabled. For example, selecting accident gives 1, and deselecting it gives 0, which
        // disables the button. While a report is active it stays usable, to cancel the report.
        if (radioSelectCounter == 0 && !broken) {
            reportBtn.setEnabled(false);
            reportBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_background));
        }
    }

    /**
     * Works in two stages. If BaseActivity reports a saved active report, the flags, text and Uris
     * are read from the "carBorkenDetails" preferences, so the file name and keys must stay in
     * step with what saveCarBrokenDetails writes. Then, if broken is true (from preferences or
     * from the statics of an earlier instance), the widgets are redrawn; otherwise the photo Uris
     * are cleared so a new form starts empty.
     */
    private void regainStates(Bundle savedInstanceState) {
        if (((BaseActivity) activity).loadCarBrokenState()) {
            SharedPreferences pref = activity.getSharedPreferences("carBorkenDetails", Context.MODE_PRIVATE);
            // Every missing key falls back to false or an empty string, so an absent entry
            // restores as unselected.
            accident = pref.getBoolean("acci", false);
            wheel = pref.getBoolean("wheel", false);
            battery = pref.getBoolean("battery", false);
            engine = pref.getBoolean("engine", false);
            other = pref.getBoolean("other", false);
            otherText = pref.getString("otherText", "");
            // An empty stored string parses back to null, which leaves that slot empty below.
            imageUri1 = stringToImageUri(pref.getString("uri1", ""));
            imageUri2 = stringToImageUri(pref.getString("uri2", ""));
            imageUri3 = stringToImageUri(pref.getString("uri3", ""));
            imageUri4 = stringToImageUri(pref.getString("uri4", ""));
            broken = true;
            ((BaseActivity) activity).navDrawerItems.get(0).setTitle(getString(R.string.please_cancel_broken_report));
            ((BaseActivity) activity).adapter.notifyDataSetChanged();
            ((BaseActivity) activity).adapter.enableFirstMenu = false;
            bodyLayout.setEnabled(false);
            brokenStatusLayout.setVisibility(View.VISIBLE);
            reportBtn.setText(getString(R.string.cancel_broken_report));
        }

        if (broken) {
            // Both checked and selected are set, because the rest of the fragment reads the
            // selected flag.
            if (accident) {
                accident_rd_btn.setChecked(true);
                accident_rd_btn.setSelected(true);
            }
            if (wheel) {
                wheel_rd_btn.setChecked(true);
                wheel_rd_btn.setSelected(true);
            }
            if (battery) {
                battery_rd_btn.setChecked(true);
                battery_rd_btn.setSelected(true);
            }
            if (engine) {
                engine_rd_btn.setChecked(true);
                engine_rd_btn.setSelected(true);
            }
            if (other) {
                other_rd_btn.setChecked(true);
                other_rd_btn.setSelected(true);
            }

            if (otherText != null) {
                other_edittext.setText(otherText);
            }
            // Each saved photo is decoded again through setPhoto. The file path from
            // BaseActivity.getPath lets setPhoto read its rotation, and the call also shows the
            // slot's remove icon.
            if (imageUri1 != null) {
                setPhoto(imageUri1, ((BaseActivity) activity).getPath(imageUri1), 0, acc1);
            }
            if (imageUri2 != null) {
                setPhoto(imageUri2, ((BaseActivity) activity).getPath(imageUri2), 0, acc2);
            }
            if (imageUri3 != null) {
                setPhoto(imageUri3, ((BaseActivity) activity).getPath(imageUri3), 0, acc3);
            }
            if (imageUri4 != null) {
                setPhoto(imageUri4, ((BaseActivity) activity).getPath(imageUri4), 0, acc4);
            }

            // Locks the form and arms the report button as a cancel button, whether the state came
            // from preferences or from the statics.
            bodyLayout.setEnabled(false);
            brokenStatusLayout.setVisibility(View.VISIBLE);
            reportBtn.setText(getString(R.string.cancel_broken_report));
            reportBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_green_background));
            reportBtn.setEnabled(true);
        } else {
            imageUri1 = imageUri2 = imageUri3 = imageUri4 = null;
        }
    }

    /**
     * Uses the selected flag as the toggle state. For example, tapping accident gives 1, tapping
     * wheel gives 2, and tapping accident again gives 1 and clears its check.
     */
    private void doChecckUnCheckRadio(RadioButton radio_btn, TextView name_textView) {
        if (radio_btn.isSelected()) {
            radioSelectCounter--;
            uncheckRadio(radio_btn, name_textView);
        } else {
            radioSelectCounter++;
            checkRadio(radio_btn, name_textView);
        }
    }

    /**
     * Red label marks the category. Any selection turns the report button green and enables it.
     */
    private void checkRadio(RadioButton radio_btn, TextView name_textView) {
        name_textView.setTextColor(getResources().getColor(R.color.RED));
        radio_btn.setSelected(true);
        reportBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_green_background));
        reportBtn.setEnabled(true);
    }

    /**
     * A RadioButton does not uncheck itself when tapped again, so the checked state is cleared
     * here along with the selected flag.
     */
    private void uncheckRadio(RadioButton radio_btn, TextView name_textView) {
        name_textView.setTextColor(getResources().getColor(R.color.BLACK));
        radio_btn.setSelected(false);
        radio_btn.setChecked(false);
    }

    /**
     * Rebuilds the list each time in fixed row order from the label text as displayed. If no
     * category is selected, it leaves the list empty.
     */
    private void getAccidentNames() {
        brokenName.clear();
        if (accident_rd_btn.isSelected())
            brokenName.add(accident_textview.getText().toString());
        if (wheel_rd_btn.isSelected())
            brokenName.add(wheel_textview.getText().toString());
        if (battery_rd_btn.isSelected())
            brokenName.add(battery_textview.getText().toString());
        if (engine_rd_btn.isSelected())
            brokenName.add(engine_textview.getText().toString());
        if (other_rd_btn.isSelected())
            brokenName.add(other_textview.getText().toString());
    }

    /**
     * Shows the slot's remove icon first, then reads the image orientation from the file path,
     * decodes the Uri at 256 by 256 through Shared.calculateBitmap, rotates it and shows it. Any
     * exception is printed and swallowed, so after a failed decode the remove icon stays visible
     * and the old thumbnail remains.
     */
    public static void setPhoto(Uri selectedImageUri, String selectedImagePath, int width_height_plus, ImageView imageView) {
        try {
            // A view that is not one of the four slots shows no remove icon but is still decoded
            // and filled.
            switch (imageView.getId()) {
                case R.id.acc1:
                    remove1.setVisibility(View.VISIBLE);
                    break;
                case R.id.acc2:
                    remove2.setVisibility(View.VISIBLE);
                    break;
                case R.id.acc3:
                    remove3.setVisibility(View.VISIBLE);
                    break;
                case R.id.acc4:
                    remove4.setVisibility(View.VISIBLE);
                    break;
            }
            int orientation = Shared.getOrientation(selectedImagePath);
            img = Shared.calculateBitmap(activity, selectedImageUri, 256, 256);
            img = Shared.rotateBitmap(orientation, img);
            setPhoto(img, selectedImagePath, width_height_plus, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CENTER_CROP fills the thumbnail and crops the overflow instead of leaving empty bands.
     */
    private static void setPhoto(Bitmap finalBitmap, String uri, int width_height_plus, ImageView imageView) {
        imageView.setScaleType(ScaleType.CENTER_CROP);
        imageView.setImageBitmap(finalBitmap);
    }

    /**
     * Reads straight from Shared.getCurrentLocation with no null check of its own.
     */
    private double getCurrentLatitude() {
        return Shared.getCurrentLocation().getLatitude();
    }

    private double getCurrentLongitude() {
        return Shared.getCurrentLocation().getLongitude();
    }
}
