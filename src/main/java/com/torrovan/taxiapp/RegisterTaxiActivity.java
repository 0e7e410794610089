/*
 * Runs a driver sign-up form that collects personal, address, vehicle and garage details plus
 * three photos (car, face, license card), validates them, sends the text fields through ApiClient
 * and then uploads the photos one at a time. Server replies arrive as Otto bus events while the
 * activity is resumed: the garage replies fill the garage pickers and the car-type list, and a
 * successful registration reply starts the photo chain. That chain is driven by the shared Index
 * counter: uploadImage picks the photo and endpoint for Index 0, 1 or 2, and UploadFileToServer
 * posts it and, on success, advances Index and calls uploadImage again until the third photo is
 * accepted and TaxiActivity starts. The form is handed to saveTaxiDetails when registration
 * succeeds or the user confirms leaving, and initSetUp refills it from the taxiDetails
 * preferences. The address pickers cascade from province to district to tambon, and each choice
 * installs the click handler of the next picker.
 */
package com.torrovan.taxiapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.torrovan.taxiapp.adapter.AdapterRegisterCartype;
import com.torrovan.taxiapp.adapter.SpinnerAdapter;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.GetAllCityGarageResponseEvent;
import com.torrovan.taxiapp.event.GetAllGarageResponseEvent;
import com.torrovan.taxiapp.event.RegisterResponseEvent;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.service.model.Address;
import com.torrovan.taxiapp.service.model.AttributeValue;
import com.torrovan.taxiapp.service.model.BasicValue;
import com.torrovan.taxiapp.service.model.Garage;
import com.torrovan.taxiapp.service.model.GetAllGarage;
import com.torrovan.taxiapp.service.model.Province;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.utility.AddressZone;
import com.torrovan.taxiapp.utility.AndroidMultiPartEntity;
import com.torrovan.taxiapp.utility.DialogMenu;
import com.torrovan.taxiapp.utility.DialogUtils;
import com.torrovan.taxiapp.utility.MySharedPreferences;
import com.torrovan.taxiapp.utility.OpenCamera;
import com.torrovan.taxiapp.utility.Shared;
import com.torrovan.taxiapp.utility.Utility;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Calls inherited helpers that are not defined here (getPath, getResizedImageUri, saveTaxiDetails,
 * saveTaxiID, isNetworkAvailable, initActionBar, injectView), and acts as the click listener for
 * the three photo views.
 */
public class RegisterTaxiActivity extends GetLocationActivity implements View.OnClickListener {

    /**
     * Static handle to the live instance. onCreate and onResume refresh it, and it is cleared just
     * before TaxiActivity starts. The pickers and several alerts use it as their Context.
     */
    public static Activity activity;

    /**
     * Endpoint for the next photo upload. uploadImage overwrites it with the car, face or license
     * endpoint from ApiConstant for Index 0, 1 and 2, before each UploadFileToServer run reads it.
     */
    public static String FILE_UPLOAD_URL = "http://upload.example/service/driver/uploadCar";
    /**
     * Static, so setImageUri can store a URI without an instance. onActivityResult replaces it
     * with the result Intent's data whenever that Intent is present.
     */
    private static Uri imageUri;

    private DialogMenu dialogMenu;
    @BindView(R.id.car_img)
    ImageView car_img;

    @BindView(R.id.face_img)
    ImageView face_img;
    @BindView(R.id.license_img)
    ImageView license_img;
    @BindView(R.id.username)
    EditText userName;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.taxi_citizen_num)
    EditText taxiCitzNum;
    @BindView(R.id.taxi_fname)
    EditText taxiFname;
    @BindView(R.id.taxi_lname)
    EditText taxiLname;
    @BindView(R.id.on_btn)
    Button on_Btn;
    @BindView(R.id.carryon_checkbox)
    CheckBox carryon_checkbox;
    @BindView(R.id.english_checkbox)
    CheckBox english_checkbox;
    @BindView(R.id.current_address)
    EditText currentAddres;
    @BindView(R.id.zipcode)
    EditText zipCode;
    @BindView(R.id.allow_contact_checkbox)
    CheckBox allow_contact_checkbox;
    @BindView(R.id.identity_number)
    EditText taxiID;
    @BindView(R.id.car_license)
    EditText carLicense;
    /**
     * Colour name taken from the spinner. A null value makes prepareAndSendParams send the typed
     * carColorOther text instead; the listener sets null for spinner position 14.
     */
    private String carColor;
    @BindView(R.id.car_color_other)
    EditText carColorOther;
    @BindView(R.id.telephone_number)
    EditText telephoneNumber;
    @BindView(R.id.colors_spinner)
    Spinner colorsSpinner;
    @BindView(R.id.outbound_checkbox)
    CheckBox outbound_checkbox;
    @BindView(R.id.province_dropdown)
    EditText provincesSelector;
    @BindView(R.id.district_dropdown)
    EditText districtsSelector;
    @BindView(R.id.tambon_dropdown)
    EditText tambonsSelector;
    @BindView(R.id.garage_dropdown)
    EditText garageSelector;
    @BindView(R.id.garage_province_dropdown)
    EditText garageProvinceSelector;
    @BindView(R.id.district_text)
    TextView districtText;
    @BindView(R.id.tambon_text)
    TextView tambonText;
    @BindView(R.id.car_img_sample_layout)
    LinearLayout car_img_sample_layout;
    @BindView(R.id.car_img_description)
    RelativeLayout carDescription;
    @BindView(R.id.face_img_sample_layout)
    LinearLayout face_img_sample_layout;
    @BindView(R.id.face_img_description)
    RelativeLayout faceDescription;

    /**
     * Set once the matching photo has been picked or restored. sendData refuses to submit until
     * all three are set, and onClick offers the extra view option for a photo whose flag is set.
     */
    private boolean car, face, license;
    /**
     * URIs of the three photos. onActivityResult fills them for request codes 2, 3 and 4, and
     * initSetUp restores them by parsing saved strings.
     */
    private Uri imageUri_car, imageUri_face, imageUri_Card;

    @BindView(R.id.sample_card_img)
    ImageView sample_card_img;

    @BindView(R.id.sample_text_card)
    TextView sample_text_card;

    @BindView(R.id.license_img_description)
    RelativeLayout licenseDescription;

    @BindView(R.id.accept_disclaimer_text)
    TextView acceptDisclaimer;

    @BindView(R.id.more_colors_ic)
    ImageView moreColors;


    @BindView(R.id.garage_section)
    LinearLayout garageSection;
    @BindView(R.id.garage_province_section)
    LinearLayout garageProvinceSection;

    /**
     * IDs of the top-level address entries. verifyProvince checks the two province digits of a
     * citizen number against them.
     */
    private ArrayList<Integer> provinceIDs;
    /**
     * Titles for the district and tambon pickers. They switch between two resource sets depending
     * on whether the chosen province has ID 10.
     */
    private String district, tambon;

    /**
     * Alert texts that sendData shows when the district or tambon is still unchosen. They are kept
     * in step with the district and tambon titles.
     */
    private String alertDistrict, alertTambon;
    private Bitmap thePic;
    //progress dialog
    private ProgressDialog pD;
    /**
     * Photo-menu options used before a photo exists. list_extra adds a view-image entry and is
     * used once a photo exists.
     */
    private ArrayList<String> list;

    /**
     * Resized copy of the photo being uploaded. uploadImage's background runnable writes it and
     * UploadFileToServer reads it.
     */
    private Uri imageUri_Upload;
    private ApiClient apiClient;
    /**
     * Server-assigned id from the registration reply. It is sent as _id with every photo upload.
     */
    private String taxi_id;
    private String UID;
    /**
     * Garage group code of the chosen garage, sent as cgroup. The garage picker sets it, or
     * initSetUp restores it from the saved garage object.
     */
    private String cgroup;
    private ArrayList<String> list_extra;
    /**
     * Set by the progress dialog's dismiss listener, so any upload that has not yet started skips
     * its request. It is reset in onResume and before each submission.
     */
    private boolean stopUploadImage = false;
    /**
     * allCityGarages holds the per-province garage lists from the city-garage reply. allGarages is
     * the subset for the chosen garage province and is refilled on each province choice.
     */
    private ArrayList<Garage> allGarages = new ArrayList<>();
    private ArrayList<Province> allCityGarages = new ArrayList<>();
    /**
     * Which photo is being uploaded: 0 is the car, 1 the face, 2 the license card. It advances
     * only after an accepted upload and returns to 0 on failure, on resume and on each submission.
     */
    private int Index = 0;
    /**
     * Number of re-sends after non-200 replies. It is shared by all three photos of one submission
     * and reset in sendData.
     */
    private int resendCount = 0;

    @BindView(R.id.cartype_lst)
    RecyclerView packageRecyclerView;
    /**
     * Replaced by the car-type list of each successful garage reply.
     */
    private List<GetAllGarage> carTypeList = new ArrayList<>();
    private int previousSelectedPosition = -1;

    /**
     * percentProgress is the share already finished by earlier photos. individualProgress is the
     * current photo's share. Each photo weighs a third of 100.
     */
    private int percentProgress, individualProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_taxi);

        injectView();

        activity = this;

        apiClient = new ApiClient(activity);

        // Device identifier. It is sent as device_id with the garage requests, the registration
        // and every photo upload.
        UID = Utility.getIMEI(this);

        Utility.initStatusTitlebar(this);

        // An editMsg extra carries the fields the driver must correct, and it is shown in a dialog
        // on arrival.
        String msg = getIntent().getStringExtra("editMsg");
        if (msg != null) {
            Shared.showDialog(RegisterTaxiActivity.this, getString(R.string.text_please_change_the_following_info), msg, true, false, "", null);
        }

        initActionBar(R.layout.actionbar_register);

        // The watcher and the filter together keep the phone field in the ddd-ddd-dddd layout. The
        // 12-character cap equals that layout's full length, which sendData also requires.
        telephoneNumber.addTextChangedListener(new PhoneNumberTextWatcher());

        telephoneNumber.setFilters(new InputFilter[]{new PhoneNumberFilter(), new InputFilter.LengthFilter(12)});

        car_img.setOnClickListener(RegisterTaxiActivity.this);
        face_img.setOnClickListener(RegisterTaxiActivity.this);
        license_img.setOnClickListener(RegisterTaxiActivity.this);

        // Besides the colour spinner, this also builds the province list and the province and
        // garage-province picker handlers, so it must run before initSetUp uses provinceIDs-based
        // lookups.
        initSpinner();

        isNetworkAvailable();

        list = new ArrayList<>();
        list.add(RegisterTaxiActivity.this.getString(R.string.text_take_img));
        list.add(RegisterTaxiActivity.this.getString(R.string.text_choose_img));


        list_extra = new ArrayList<>();
        list_extra.add(RegisterTaxiActivity.this.getString(R.string.text_take_img));
        list_extra.add(RegisterTaxiActivity.this.getString(R.string.text_choose_img));
        list_extra.add(RegisterTaxiActivity.this.getString(R.string.text_view_image));

        // Runs after the spinner and pickers exist, because restoring a saved form sets the
        // spinner selection and rebuilds the district and tambon pickers.
        initSetUp();

        // Both garage requests carry only the device id. Their replies fill allCityGarages and the
        // car-type list.
        BasicValue param = new BasicValue();
        param.setDevice_id(UID);

        apiClient.doGetAllCityGarage(param);
        apiClient.doGetAllGarage(param);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    /**
     * Confirming saves whatever is in the form, with each null text replaced by an empty string
     * and the photo URIs as strings, then closes the activity. Cancelling keeps the form open.
     */
    @Override
    public void onBackPressed() {
        DialogUtils.showConfirm(this,
                getString(R.string.app_name),
                getString(R.string.text_confirm_close_register),
                new DialogUtils.ClickListener() {

                    @Override
                    public void onOK() {
                        saveTaxiDetails(userName.getText().toString(),
                                password.getText().toString(),
                                taxiCitzNum.getText() == null ? "" : taxiCitzNum.getText().toString(),
                                "",
                                taxiFname.getText() == null ? "" : taxiFname.getText().toString(),
                                taxiLname.getText() == null ? "" : taxiLname.getText().toString(),
                                taxiID.getText() == null ? "" : taxiID.getText().toString(),
                                telephoneNumber.getText() == null ? "" : telephoneNumber.getText().toString(),
                                allow_contact_checkbox.isChecked(),
                                carLicense.getText() == null ? "" : carLicense.getText().toString(),
                                currentAddres.getText() == null ? "" : currentAddres.getText().toString(),
                                provincesSelector.getText() == null ? "" : provincesSelector.getText().toString(),
                                districtsSelector.getText() == null ? "" : districtsSelector.getText().toString(),
                                tambonsSelector.getText() == null ? "" : tambonsSelector.getText().toString(),
                                zipCode.getText() == null ? "" : zipCode.getText().toString(),
                                MySharedPreferences.getCarType(getApplicationContext()),
                                colorsSpinner.getSelectedItemPosition(),
                                carColorOther.getText() == null ? "" : carColorOther.getText().toString(),
                                outbound_checkbox.isChecked(),
                                carryon_checkbox.isChecked(),
                                english_checkbox.isChecked(),
                                imageUri_car == null ? "" : imageUri_car.toString(),
                                imageUri_face == null ? "" : imageUri_face.toString(),
                                imageUri_Card == null ? "" : imageUri_Card.toString(),
                                false);
                        RegisterTaxiActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Registers for bus events only while the activity is in the foreground. It also clears the
     * upload stop flag and rewinds Index, so a chain that was interrupted will start again from
     * the car photo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopUploadImage = false;
        Index = 0;
        activity = this;
        BusProvider.getInstance().register(this);
    }

    /**
     * Unregistering here means replies posted while the activity is paused are not delivered to
     * it.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Frees the cropped bitmap and the progress dialog. The unregister call is wrapped because
     * onPause has normally already unregistered, and Otto throws when asked to unregister an
     * object that is not registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thePic != null) {
            thePic.recycle();
        }
        thePic = null;
        if (pD != null) {
            pD.dismiss();
        }
        try {
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * Request codes 2, 3 and 4 map to the car, face and license card photos, matching the codes
     * handed to the photo menu in onClick. The branch runs on RESULT_OK even without data, and in
     * that case imageUri still holds the URI set through setImageUri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            imageUri = data.getData();
        }

        if (resultCode == RESULT_OK || data != null) {

            if (requestCode == 2) {
                if (imageUri != null) {
                    // Asks the media scanner to index the new file before Glide loads it into the
                    // car view.
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(imageUri);
                    RegisterTaxiActivity.this.sendBroadcast(intent);
                    setPhoto(imageUri, getPath(imageUri), requestCode, car_img);
                    imageUri_car = imageUri;
                    car = true;
                    car_img_sample_layout.setVisibility(View.GONE);
                    carDescription.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 3) {
                // The face branch also rejects an empty URI string before loading.
                if (imageUri != null && !imageUri.toString().isEmpty()) {
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(imageUri);
                    RegisterTaxiActivity.this.sendBroadcast(intent);
                    setPhoto(imageUri, getPath(imageUri), requestCode, face_img);
                    imageUri_face = imageUri;
                    face = true;
                    face_img_sample_layout.setVisibility(View.GONE);
                    faceDescription.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 4) {
                if (imageUri != null) {
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(imageUri);
                    RegisterTaxiActivity.this.sendBroadcast(intent);
                    setPhoto(imageUri, getPath(imageUri), requestCode, license_img);
                    imageUri_Card = imageUri;
                    license = true;
                    // For the license card, both the sample image and its caption are hidden, not
                    // a single sample layout.
                    sample_card_img.setVisibility(View.GONE);
                    sample_text_card.setVisibility(View.GONE);
                    licenseDescription.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sets up the colour spinner, then the province list and the province and garage-province
     * pickers.
     */
    private void initSpinner() {
        String[] spinnerSubs = getResources().getStringArray(R.array.car_colors_array);
        // The swatch resources are paired with the car_colors_array entries by position. Positions
        // 0 and 14 use the transparent colour.
        SpinnerAdapter adapter = new SpinnerAdapter(RegisterTaxiActivity.this, R.layout.spinner_item,
                spinnerSubs, new int[]{R.color.color_transparent, R.drawable.colour_blue,
                R.drawable.colour_green, R.drawable.colour_orange, R.drawable.colour_pink,
                R.drawable.colour_pink_gray, R.drawable.colour_red, R.drawable.colour_red_blue,
                R.drawable.colour_red_gray, R.drawable.colour_violet, R.drawable.colour_yellow,
                R.drawable.colour_yellow_blue, R.drawable.colour_yellow_green, R.drawable.colour_yellow_red,
                R.color.color_transparent});
        colorsSpinner.setAdapter(adapter);
        colorsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Position 14, the last swatch, is the free-text option: carColor becomes null, so
                // prepareAndSendParams reads carColorOther. Position 0 hides the field but leaves
                // carColor as it was, and sendData rejects position 0 as no colour chosen.
                if (i == 14) {
                    carColorOther.setVisibility(View.VISIBLE);
                    // the typed colour is used instead
                    carColor = null;
                } else {
                    if (i > 0) {
                        carColorOther.setVisibility(View.GONE);
                        carColor = colorsSpinner.getSelectedItem().toString();
                    } else {
                        carColorOther.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        alertDistrict = RegisterTaxiActivity.this.getString(R.string.dialog_alert_district_not_choose);
        alertTambon = RegisterTaxiActivity.this.getString(R.string.dialog_alert_tambon_not_choose);

        final ArrayList<Address> provinces = new ArrayList<>();
        provinceIDs = new ArrayList<>();

        // Relies on AddressZone listing every top-level entry (parent 0) first. Collection stops
        // at the first child entry, so a province listed after any district would be left out.
        for (Address p : AddressZone.getAddress(this)) {
            if (p.getParentID() == 0) {
                provinces.add(p);
                provinceIDs.add(p.getID());
            } else {
                break;
            }
        }

        provincesSelector.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Shared.onSelectListener listener = new Shared.onSelectListener() {
                    @Override
                    public void onInvoke(int index) {
                        provincesSelector.setText(provinces.get(index).getName());
                        String chooseDistrict, chooseTambon;
                        // Province ID 10 switches the titles and alerts to the
                        // text_distrinct_bangkok, text_subdistrict and matching alert resources;
                        // any other ID uses the default set. Resetting the district and tambon
                        // fields to their prompt text makes sendData treat them as unchosen until
                        // they are picked again.
                        if (provinces.get(index).getID() == 10) {
                            chooseDistrict = RegisterTaxiActivity.this.getString(R.string.text_choose_distrinct_bangkok);
                            chooseTambon = RegisterTaxiActivity.this.getString(R.string.text_choose_subdistrinct);
                            district = RegisterTaxiActivity.this.getString(R.string.text_distrinct_bangkok);
                            tambon = RegisterTaxiActivity.this.getString(R.string.text_subdistrict);
                            alertDistrict = RegisterTaxiActivity.this.getString(R.string.dialog_alert_district_bangkok_not_choose);
                            alertTambon = RegisterTaxiActivity.this.getString(R.string.dialog_alert_subdistrict_not_choose);
                        } else {
                            chooseDistrict = RegisterTaxiActivity.this.getString(R.string.text_choose_distrinct);
                            chooseTambon = RegisterTaxiActivity.this.getString(R.string.text_choose_tambon);
                            district = RegisterTaxiActivity.this.getString(R.string.text_distrinct);
                            tambon = RegisterTaxiActivity.this.getString(R.string.text_tambon);
                            alertDistrict = RegisterTaxiActivity.this.getString(R.string.dialog_alert_district_not_choose);
                            alertTambon = RegisterTaxiActivity.this.getString(R.string.dialog_alert_tambon_not_choose);
                        }
                        districtsSelector.setText(chooseDistrict);
                        tambonsSelector.setText(chooseTambon);
                        districtText.setText(district);
                        tambonText.setText(tambon);
                        // Rebuilds the district picker for the new province. The tambon picker
                        // keeps its current handler until a district is chosen.
                        setDistinctSelector(provinces.get(index).getID());
                    }
                };
                Shared.showSelector(RegisterTaxiActivity.activity,
                        RegisterTaxiActivity.this.getString(R.string.text_province), provinces, listener);
            }
        });

        garageProvinceSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.onSelectListener listener = new Shared.onSelectListener() {
                    @Override
                    public void onInvoke(int index) {
                        // Clears the list before refilling it, so garages from a previously chosen
                        // province do not remain. The garage field is reset to text_garage, which
                        // sendData treats as no garage chosen.
                        allGarages.clear();
                        garageProvinceSelector.setText(allCityGarages.get(index).get_id().getProvince());
                        garageSelector.setText(RegisterTaxiActivity.this.getString(R.string.text_garage));
                        Gson gson = new Gson();
                        // Stored under a temporary key. sendData copies it to garageProvinceObject
                        // only when a submission passes validation.
                        Shared.save(RegisterTaxiActivity.this, "garageProvinceObjectTemp", gson.toJson(allCityGarages.get(index)));
                        allGarages.addAll(allCityGarages.get(index).getGaragelist());
                        setGarageSelector();
                    }
                };
                Shared.showSelectorCityGarage(RegisterTaxiActivity.activity,
                        RegisterTaxiActivity.this.getString(R.string.text_province), allCityGarages, listener);
            }
        });
    }

    /**
     * Installs the garage picker over allGarages. The listener reads the list when the picker is
     * clicked, so later refills by the province picker are seen without installing it again.
     */
    private void setGarageSelector() {

        garageSelector.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Shared.onSelectListener listener = new Shared.onSelectListener() {
                    @Override
                    public void onInvoke(int index) {
                        Gson gson = new Gson();
                        // The chosen garage is saved under garageObjectTemp, and its cgroup is
                        // kept for the request. The permanent garageObject key is written only by
                        // sendData.
                        Shared.save(RegisterTaxiActivity.this, "garageObjectTemp", gson.toJson(allGarages.get(index)));
                        garageSelector.setText(allGarages.get(index).getCgroupname());
                        cgroup = allGarages.get(index).getCgroup();
                    }
                };
                Shared.showSelectorGarage(RegisterTaxiActivity.activity,
                        RegisterTaxiActivity.this.getString(R.string.text_garage), allGarages, listener);
            }
        });
    }

    /**
     * Collects the children of parentID by scanning until the first match and stopping at the
     * first non-match after it, so all children of one parent must sit together in AddressZone.
     * Example: for entries with parents 0, 0, 10, 10, 10, 20 and parentID 10, the three middle
     * entries are collected and the scan stops at the 20.
     */
    private void setDistinctSelector(int parentID) {
        final ArrayList<Address> distrincts = new ArrayList<>();

        boolean firstFound = false;
        for (Address d : AddressZone.getAddress(RegisterTaxiActivity.this)) {
            if (d.getParentID() == parentID) {
                firstFound = true;
                distrincts.add(d);
            } else {
                if (firstFound) {
                    break;
                }
            }
        }

        districtsSelector.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Shared.onSelectListener listener = new Shared.onSelectListener() {
                    @Override
                    public void onInvoke(int index) {
                        districtsSelector.setText(distrincts.get(index).getName());
                        setTambonSelector(distrincts.get(index).getID());
                    }
                };
                Shared.showSelector(RegisterTaxiActivity.activity, district, distrincts, listener);
            }
        });
    }

    /**
     * Uses the same contiguous scan as setDistinctSelector, one level down, and installs the
     * tambon picker over the result.
     */
    private void setTambonSelector(int parentID) {
        final ArrayList<Address> tambons = new ArrayList<>();

        boolean firstFound = false;
        for (Address t : AddressZone.getAddress(RegisterTaxiActivity.this)) {
            if (t.getParentID() == parentID) {
                firstFound = true;
                tambons.add(t);
            } else {
                if (firstFound) {
                    break;
                }
            }
        }

        tambonsSelector.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Shared.onSelectListener listener = new Shared.onSelectListener() {
                    @Override
                    public void onInvoke(int index) {
                        tambonsSelector.setText(tambons.get(index).getName());
                    }
                };
                Shared.showSelector(RegisterTaxiActivity.activity, tambon, tambons, listener);
            }
        });
    }

    /**
     * Stores the URI that onActivityResult falls back on when a result carries no data Intent.
     */
    public static void setImageUri(Uri uri) {
        imageUri = uri;
    }

    /**
     * Only image and view are used. skipMemoryCache makes Glide skip its in-memory bitmap cache,
     * so a photo replaced at the same URI is read again. Exceptions thrown while starting the load
     * are printed and ignored.
     */
    private void setPhoto(Uri image, String path, int requestCode, ImageView view) {
        try {
            Glide
                    .with(RegisterTaxiActivity.this)
                    .load(image.toString())
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the registration request from the form and the saved garage JSON and sends it. The
     * reply returns as a RegisterResponseEvent. This must run after sendData has copied
     * garageObjectTemp to garageObject, which is read near the end.
     */
    private void prepareAndSendParams() {
        Taxi param = new Taxi(UID);
        param.setUsername(userName.getText().toString());
        param.setPassword(password.getText().toString());
        param.setCitizenid(taxiCitzNum.getText().toString());
        param.setFname(taxiFname.getText().toString());
        param.setLname(taxiLname.getText().toString());
        param.setTaxiID(taxiID.getText().toString());
        // Hyphens from the display format are stripped, e.g. 081-234-5678 is sent as 0812345678.
        param.setPhone(telephoneNumber.getText().toString().replace("-", ""));
        // The three check-box flags below are sent as the strings Y and N, not as booleans.
        param.setAllowpsgcontact(allow_contact_checkbox.isChecked() ? "Y" : "N");

        param.setCarplate(carLicense.getText().toString());

        param.setAddress(currentAddres.getText().toString());
        param.setProvince(provincesSelector.getText().toString());
        param.setDistrict(districtsSelector.getText().toString());
        param.setTambon(tambonsSelector.getText().toString());
        param.setZipcode(zipCode.getText().toString());

        param.setCarprovince(garageProvinceSelector.getText().toString());
        Gson gson = new Gson();
        // Reads the temporary garage-province key directly, and sends the province ID held in it
        // alongside the displayed province name.
        Province garageProvince = gson.fromJson(Shared.loadString("garageProvinceObjectTemp"), Province.class);
        param.setCarprovinceid(garageProvince.get_id().getProvinceID());

        param.setCartype(MySharedPreferences.getCarType(getApplicationContext()));

        // A null carColor sends the trimmed free-text colour. Otherwise the spinner item's text is
        // sent.
        if (carColor == null) {
            param.setCarcolor(carColorOther.getText().toString().trim());
        } else {
            param.setCarcolor(carColor.trim());
        }

        param.setCgroup(cgroup);
        param.setOutbound(outbound_checkbox.isChecked() ? "Y" : "N");
        param.setCarryon(carryon_checkbox.isChecked() ? "Y" : "N");
        param.setEnglish(english_checkbox.isChecked() ? "Y" : "N");


        // The garage id comes from the permanent key that sendData has just written.
        Garage garageObject = gson.fromJson(Shared.loadString("garageObject"), Garage.class);
        param.set_id_garage(garageObject.getId());

        apiClient.doUpdateTaxiStatus(RegisterTaxiActivity.this, param);
    }

    /**
     * Shared handler for the three photo views. The request code passed on (2 car, 3 face, 4
     * license card) is the one onActivityResult switches on. Once a photo exists, list_extra and
     * that photo's URI are passed so the menu can also offer viewing it.
     */
    @Override
    public void onClick(View view) {
        new OpenCamera(RegisterTaxiActivity.activity, 2);
        ArrayList<AttributeValue> menu = new ArrayList<>();

        AttributeValue item = new AttributeValue();
        item.display = RegisterTaxiActivity.activity.getString(R.string.text_take_img);
        menu.add(item);

        AttributeValue item1 = new AttributeValue();
        item1.display = RegisterTaxiActivity.activity.getString(R.string.dialog_choose_photo);
        menu.add(item1);

        if (view.getId() == R.id.car_img) {
            if (car) {
                Shared.showDialogPlusItemList(RegisterTaxiActivity.this, RegisterTaxiActivity.this, 2, list_extra, car, imageUri_car);
            } else {
                Shared.showDialogPlusItemList(RegisterTaxiActivity.this, RegisterTaxiActivity.this, 2, list, car, null);
            }
        } else if (view.getId() == R.id.face_img) {

            if (face) {
                Shared.showDialogPlusItemList(RegisterTaxiActivity.this, RegisterTaxiActivity.this, 3, list_extra, face, imageUri_face);
            } else {
                Shared.showDialogPlusItemList(RegisterTaxiActivity.this, RegisterTaxiActivity.this, 3, list, face, null);
            }
        } else if (view.getId() == R.id.license_img) {
            if (license) {
                Shared.showDialogPlusItemList(RegisterTaxiActivity.this, RegisterTaxiActivity.this, 4, list_extra, license, imageUri_Card);
            } else {
                Shared.showDialogPlusItemList(RegisterTaxiActivity.this, RegisterTaxiActivity.this, 4, list, license, null);
            }
        }
    }

    /**
     * The more-colours icon opens the same spinner dropdown as tapping the spinner.
     */
    @OnClick(R.id.more_colors_ic)
    public void performSpinnerClick() {
        colorsSpinner.performClick();
    }

    /**
     * Adds a hyphen when the text reaches 3 or 7 characters. When a hyphen is deleted, it also
     * removes the digit beside it, so the hyphen is not simply added back. isFormatting stops the
     * edits made in afterTextChanged from being processed again as user input.
     */
    public class PhoneNumberTextWatcher implements TextWatcher {

        private int hyphenStart;
        private boolean deletingHyphen;
        private boolean deletingBackward;
        private boolean isFormatting;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records a single-character deletion of a hyphen with no selection. A cursor sitting
            // just after the hyphen means backspace; any other cursor position means a forward
            // delete.
            if (!isFormatting) {
                int selStart = Selection.getSelectionStart(s);
                int selEnd = Selection.getSelectionEnd(s);
                if (s.length() > 1 // Can delete another character
                        && count == 1 // Deleting only one character
                        && after == 0 // Result of the deletion
                        && s.charAt(start) == '-' // Deleting a hyphen
                        && selStart == selEnd) {
                    deletingHyphen = true;
                    hyphenStart = start;
                    // Check if the user is deleting forward or backward
                    if (selStart == start + 1) {
                        deletingBackward = true;
                    } else {
                        deletingBackward = false;
                    }
                } else {
                    deletingHyphen = false;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Make sure to ignore calls to afterTextChanged caused by the work
            // done below
            if (!isFormatting) {
                isFormatting = true;

                // Example: with 081- and the cursor after the hyphen, backspace leaves 081,
                // hyphenStart is 3 and deletingBackward is true, so the digit at index 2 goes too,
                // giving 08. Without this step the length would be 3 again and the hyphen would be
                // appended at once. hyphenStart 0 has no character before it.
                if (deletingHyphen && hyphenStart > 0) {
                    if (deletingBackward) {
                        if (hyphenStart - 1 < text.length()) {
                            text.delete(hyphenStart - 1, hyphenStart);
                        }
                    } else if (hyphenStart < text.length()) {
                        text.delete(hyphenStart, hyphenStart + 1);
                    }
                }

                // Example: typing the third digit of 081 gives length 3, so the text becomes 081-,
                // and 081-234 becomes 081-234-. Only these exact lengths trigger a hyphen.
                if (text.length() == 3 || text.length() == 7) {
                    text.append('-');
                }
                isFormatting = false;
            }
        }
    }

    /**
     * Used as an InputFilter: returning an empty string drops the inserted source, and returning
     * null keeps it unchanged. The filter override decides on its own, without calling the
     * NumberKeyListener filter.
     */
    public class PhoneNumberFilter extends NumberKeyListener {

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_PHONE;
        }

        @Override
        protected char[] getAcceptedChars() {
            return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-'};
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The number has to start with 0
            if (dstart == 0 && checkFirstNumber(source)) {
                return "";
            }
            // Builds the text as it would be after the edit and keeps the edit only if the full
            // result matches the pattern. Example: inserting 2 into 081- gives 081-2, which is
            // accepted; inserting 2 into 081 gives 0812, which is rejected because the fourth
            // character must be a hyphen. Deletions (end == start) skip this check.
            if (end > start) {
                String destTxt = dest.toString();
                String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                // Only allow partial input of the form ddd-ddd-dddd
                if (!resultingTxt.matches("^\\d{1,1}(\\d{1,1}(\\d{1,1}(\\-(\\d{1,1}(\\d{1,1}(\\d{1,1}(\\-(\\d{1,1}(\\d{1,1}(\\d{1,1}(\\d{1,1}?)?)?)?)?)?)?)?)?)?)?)?")) {
                    return "";
                }
            }
            return null;
        }
    }

    /**
     * Runs only when isNetworkAvailable reports a connection, then checks the fields in a fixed
     * order and shows the alert for the first failure only. When every check passes, it shows the
     * progress dialog and sends the registration request. The photo uploads follow from
     * onRegisterResponseEvent.
     */
    @OnClick(R.id.on_btn)
    public void sendData() {
        if (isNetworkAvailable()) {

            // Usernames may contain only ASCII letters, digits, underscore and dot, e.g. taxi_01
            // passes and taxi-01 fails.
            Pattern pattern = Pattern.compile("^[A-Za-z0-9_.]+$");
            String username = userName.getText().toString();
            Matcher matcher = pattern.matcher(username);


            if (!face) {
                DialogUtils.showAlert(RegisterTaxiActivity.this,
                        "", getResources().getString(R.string.dialog_alert_faceImg_empty));
            } else if (!car) {
                DialogUtils.showAlert(RegisterTaxiActivity.this,
                        "", getResources().getString(R.string.dialog_alert_carImg_empty));
            } else if (userName.getText().toString().isEmpty()
                    || !matcher.matches()) {
                DialogUtils.showAlert(RegisterTaxiActivity.this,
                        "", getResources().getString(R.string.dialog_alert_incorrect_username));
            } else if (password.getText().length() < 6) {
                DialogUtils.showAlert(RegisterTaxiActivity.this,
                        "", getResources().getString(R.string.dialog_alert_password));
            } else if (!verifyIDCard(taxiCitzNum.getText().toString())) {
                DialogUtils.showAlert(RegisterTaxiActivity.this,
                        "", getResources().getString(R.string.dialog_alert_citznum));
            } else if (taxiFname.getText().toString().isEmpty()) {
                DialogUtils.showAlert(RegisterTaxiActivity.this,
                        "", getResources().getString(R.string.dialog_alert_fname));
            } else if (taxiLname.getText().toString().isEmpty()) {
                DialogUtils.showAlert(RegisterTaxiActivity.this,
                        "", getResources().getString(R.string.dialog_alert_lname));
            } else if (taxiID.getText().toString().isEmpty()) {
                DialogUtils.showAlert(RegisterTaxiActivity.this,
                        "", getResources().getString(R.string.dialog_alert_taxiID));
            } else if (telephoneNumber.length() < 12) {
                DialogUtils.showAlert(RegisterTaxiActivity.this,
                        "", getResources().getString(R.string.dialog_alert_phoneNumber));
            } else if (carLicense.getText().toString().isEmpty()) {
                DialogUtils.showAlert(RegisterTaxiActivity.this,
                        "", getResources().getString(R.string.dialog_alert_carLicense_empty));
            } else if (currentAddres.getText().toString().isEmpty()) {
                DialogUtils.showAlert(RegisterTaxiActivity.activity, "",
                        getResources().getString(R.string.dialog_alert_address_empty));
            } else if (provincesSelector.getText().toString().equals(RegisterTaxiActivity.this.getString(R.string.text_choose_province))) {
                DialogUtils.showAlert(RegisterTaxiActivity.activity, "",
                        getResources().getString(R.string.dialog_alert_province_not_choose));
            } else if (districtsSelector.getText().toString().equals(RegisterTaxiActivity
                    .this.getString(R.string.text_choose_distrinct)) || districtsSelector
                    .getText().toString().equals(RegisterTaxiActivity.this.getString(R.string.text_choose_distrinct_bangkok))) {
                DialogUtils.showAlert(RegisterTaxiActivity.activity, "",
                        alertDistrict);
            } else if (tambonsSelector.getText().toString().equals(RegisterTaxiActivity
                    .this.getString(R.string.text_choose_tambon)) || tambonsSelector
                    .getText().toString().equals(RegisterTaxiActivity.this.getString(R.string.text_choose_subdistrinct))) {
                DialogUtils.showAlert(RegisterTaxiActivity.activity, "",
                        alertTambon);
            } else if (zipCode.getText().toString().isEmpty()) {
                DialogUtils.showAlert(RegisterTaxiActivity.activity, "",
                        getResources().getString(R.string.dialog_alert_zipcode_empty));
            } else if (garageProvinceSelector.getText().toString().equals(getString(R.string.text_choose_province))) {
                DialogUtils.showAlert(RegisterTaxiActivity.activity, "",
                        getResources().getString(R.string.dialog_alert_garage_province_not_choose));
            } else if (garageSelector.getText().toString().equals(getString(R.string.text_garage))) {
                DialogUtils.showAlert(RegisterTaxiActivity.activity, "",
                        getString(R.string.dialog_alert_garage_not_choose));
            } else if (carColorOther.getVisibility() == View.VISIBLE && carColorOther.getText().toString().isEmpty()) {
                DialogUtils.showAlert(RegisterTaxiActivity.activity, "",
                        getResources().getString(R.string.dialog_alert_carColor_other));
            } else if (colorsSpinner.getSelectedItemPosition() == 0) {
                DialogUtils.showAlert(RegisterTaxiActivity.this,
                        "", getResources().getString(R.string.dialog_alert_carColor));
            } else if (!license) {
                DialogUtils.showAlert(RegisterTaxiActivity.this,
                        "", getResources().getString(R.string.dialog_alert_cardImg_empty));
            } else {
                //upload all information

                // Create a ProgressDialog
                pD = new ProgressDialog(this);
                pD.dismiss();
                // The dialog is not cancelable, so only code paths below dismiss it.
                pD.setTitle(getString(R.string.text_creating_account));
                pD.setMessage(getString(R.string.text_please_wait));
                pD.setCancelable(false);
                pD.show();


                // upload all garage details temp to main
                Gson gson = new Gson();
                // Copies the temporary garage and garage-province choices to their permanent keys,
                // which initSetUp restores from and prepareAndSendParams reads. This copy must
                // happen before prepareAndSendParams below.
                Garage garageObject = gson.fromJson(Shared.loadString("garageObjectTemp"), Garage.class);
                Shared.save(RegisterTaxiActivity.this, "garageObject", gson.toJson(garageObject));

                Province garageProvince = gson.fromJson(Shared.loadString("garageProvinceObjectTemp"), Province.class);
                Shared.save(RegisterTaxiActivity.this, "garageProvinceObject", gson.toJson(garageProvince));


                // Any dismissal triggers this listener, whether after the last upload, a refused
                // registration or an upload failure. It deletes the files in the TEMPTaxiBeam
                // folder on external storage and sets stopUploadImage.
                pD.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        String path = Environment.getExternalStorageDirectory().toString();
                        File dir = new File(path, "TEMPTaxiBeam");
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            for (int i = 0; i < children.length; i++) {
                                new File(dir, children[i]).delete();
                            }
                        }
                        stopUploadImage = true;
                    }
                });

                // Fresh counters for this attempt: the progress text starts from 0, the chain
                // starts at the car photo, and the re-send allowance starts again at 3.
                stopUploadImage = false;
                Index = 0;
                resendCount = 0;
                percentProgress = 0;
                individualProgress = 0;
                prepareAndSendParams();
            }
        }
    }

    /**
     * Returns true when the source equals one of the one-character strings 1 to 9.
     */
    private boolean checkFirstNumber(CharSequence source) {
        return source.equals("1") || source.equals("2") || source.equals("3") || source.equals("4") || source.equals("5")
                || source.equals("6") || source.equals("7") || source.equals("8") || source.equals("9");
    }

    /**
     * Opens DisclaimerActivity only when a connection is available.
     */
    @OnClick(R.id.accept_disclaimer_text)
    public void showDisclaimer() {
        if (isNetworkAvailable()) {
            Intent intent = new Intent(RegisterTaxiActivity.this, DisclaimerActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.garage_dropdown)
    public void performSelectGarage() {
        garageSelector.performClick();
    }

    /**
     * Replaces the province list used by the garage-province picker. A failed reply leaves the
     * previous list.
     */
    @Subscribe
    public void onGetAllCityGarageResponseEvent(GetAllCityGarageResponseEvent event) {
        if (event.getResult().isSuccess()) {
            allCityGarages.clear();
            allCityGarages.addAll(event.getResult().getData());
        }
    }

    /**
     * Shows the returned car types in the list, each reply installing a new adapter. The car type
     * that is sent is read from MySharedPreferences. A failed reply leaves the list as it was.
     */
    @Subscribe
    public void onGetAllGarageResponseEvent(GetAllGarageResponseEvent event) {
        if (event.getResult().isSuccess()) {
            carTypeList = event.getResult().getCartype();

            LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(RegisterTaxiActivity.this);
            packageRecyclerView.setLayoutManager(recyclerLayoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    packageRecyclerView.getContext(),
                    recyclerLayoutManager.getOrientation());
            packageRecyclerView.addItemDecoration(dividerItemDecoration);

            AdapterRegisterCartype recyclerViewAdapter
                    = new AdapterRegisterCartype(RegisterTaxiActivity.this, carTypeList);
            packageRecyclerView.setAdapter(recyclerViewAdapter);
        }
    }

    /**
     * On success, starts the photo uploads with the new id and stores the returned token. On
     * failure, it dismisses the progress dialog, which also deletes the temp photos and stops
     * uploads, and shows the server's message.
     */
    @Subscribe
    public void onRegisterResponseEvent(RegisterResponseEvent event) {
        if (event.getResult().isSuccess()) {
            proceedToUploadImage(event.getResult().getMore_data().get_id());
            Shared.save(RegisterTaxiActivity.this, "token", event.getResult().getMyToken());
        } else {
            pD.dismiss();
            DialogUtils.showAlert(RegisterTaxiActivity.this, "", event.getResult().getMsg(), new DialogUtils.OKListener() {
                @Override
                public void onOK() {

                }
            });
        }
    }

    /**
     * Saves the new id and the whole form, including the three photo URIs, before uploading. It is
     * reached only after validation passed, so all three photo flags were set. Index is rewound so
     * the chain begins with the car photo.
     */
    private void proceedToUploadImage(String id) {
        taxi_id = id;

        saveTaxiID(taxi_id);

        Index = 0;

        saveTaxiDetails(userName.getText().toString(),
                password.getText().toString(),
                taxiCitzNum.getText().toString(),
                "",
                taxiFname.getText().toString(),
                taxiLname.getText().toString(),
                taxiID.getText().toString(),
                telephoneNumber.getText().toString(),
                allow_contact_checkbox.isChecked(),
                carLicense.getText().toString(),
                currentAddres.getText().toString(),
                provincesSelector.getText().toString(),
                districtsSelector.getText().toString(),
                tambonsSelector.getText().toString(),
                zipCode.getText().toString(),
                MySharedPreferences.getCarType(getApplicationContext()),
                colorsSpinner.getSelectedItemPosition(),
                carColorOther.getText().toString(),
                outbound_checkbox.isChecked(),
                carryon_checkbox.isChecked(),
                english_checkbox.isChecked(),
                imageUri_car.toString(),
                imageUri_face.toString(),
                imageUri_Card.toString(),
                false);

        uploadImage();
    }

    /**
     * Resizes off the main thread, then starts UploadFileToServer for the photo that Index names.
     * UploadFileToServer calls this again for the next photo and for re-sends, so each step of the
     * chain is a new background run.
     */
    private void uploadImage() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (Index == 0) {
                    imageUri_Upload = getResizedImageUri(imageUri_car);
                    FILE_UPLOAD_URL = ApiConstant.getFileUploadCar();
                } else if (Index == 1) {
                    imageUri_Upload = getResizedImageUri(imageUri_face);
                    FILE_UPLOAD_URL = ApiConstant.getFileUploadFace();
                } else if (Index == 2) {
                    imageUri_Upload = getResizedImageUri(imageUri_Card);
                    FILE_UPLOAD_URL = ApiConstant.getFileUploadLicense();
                }

                new UploadFileToServer().execute();
            }
        });
    }

    /**
     * Accepts a 13-digit number whose second and third digits form a known province ID and whose
     * last digit is the check digit. The first 12 digits are weighted 13 down to 2, and the check
     * digit is (11 - sum mod 11) mod 10. Example: for 1100000000008 with province 10 known, sum =
     * 1×13 + 1×12 = 25, 25 mod 11 = 3, 11 - 3 = 8, so the last digit must be 8. One literal value
     * is rejected before the checksum is computed.
     */
    private boolean verifyIDCard(String id) {
        boolean isCorrect = false;
        if ((id.length() == 13) && verifyProvince(id.substring(1, 3))) {
            if (!id.equals("1234567891011")) {
                int sum = 0;
                for (int i = 0; i < 12; i++) {
                    sum += Integer.parseInt(String.valueOf(id.charAt(i))) * (13 - i);
                }
                if ((id.charAt(12) - '0') == ((11 - sum % 11) % 10)) {
                    isCorrect = true;
                }
            }
        } else if (id.length() < 0) {
            isCorrect = true;
        }
        return isCorrect;
    }

    /**
     * Linear search of the top-level IDs collected in initSpinner. The two characters are parsed
     * as an integer, so 05 is compared as 5.
     */
    private boolean verifyProvince(String provinceNum) {
        int pNumber = Integer.parseInt(provinceNum);
        for (int id : provinceIDs) {
            if (id == pNumber) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts one photo as a multipart request with the fields upload, _id and device_id, then
     * continues the chain. A 200 reply containing "status":true advances Index or finishes the
     * registration; a 200 reply without it stops the chain; other status codes are re-sent.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";
        /**
         * Content length of the current request. It is set before sending, so the progress
         * callback can turn bytes sent into a percentage.
         */
        long totalSize = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {
            String responseString = null;

            if (!stopUploadImage) {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(FILE_UPLOAD_URL);

                try {
                    AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                            new AndroidMultiPartEntity.ProgressListener() {

                                @Override
                                public void transferred(long num) {
                                    // Example: 150,000 of 600,000 bytes gives 25, which
                                    // reportProgress turns into 8 points of the overall figure.
                                    reportProgress((int) ((num / (float) totalSize) * 100));
                                }
                            });

                    // A null resized URI is handled like a network failure: the IOException
                    // handler rewinds Index and dismisses the dialog.
                    if (imageUri_Upload == null) throw new IOException("image not saved");
                    File sourceFile = new File(getPath(imageUri_Upload));
                    Taxi param = new Taxi(UID);

                    param.set_id(taxi_id);
                    param.setFileBody(new FileBody(sourceFile));

                    // Adding file data to http body
                    entity.addPart("upload", new FileBody(sourceFile));
                    entity.addPart("_id", new StringBody(taxi_id));
                    entity.addPart("device_id", new StringBody(UID));

                    // Read after every part has been added, so the length covers the file and both
                    // text fields.
                    totalSize = entity.getContentLength();
                    httppost.setEntity(entity);

                    // Making server call
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity r_entity = response.getEntity();

                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == 200) {
                        // Server response
                        responseString = EntityUtils.toString(r_entity);
                        // The reply counts as accepted only if the body contains the exact text
                        // "status":true, with no space after the colon.
                        if (responseString.contains("\"status\":true")) {
                            // After the third photo, marks the device as registered, sets the
                            // userIntroduction show-once flag and starts TaxiActivity in a new
                            // task that clears this one, so back does not return to the form.
                            if (Index == 2) {
                                pD.dismiss();

                                Shared.saveRegistered(getApplicationContext(),
                                        "Register",
                                        true);

                                Shared.saveShowOnlyOnceStatus(getApplicationContext(), "userIntroduction", true);

                                activity = null;
                                Intent i = new Intent();
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.setClass(getApplicationContext(), TaxiActivity.class);
                                startActivity(i);
                            } else {
                                // Adds the finished photo's third to the base before moving on,
                                // e.g. 0 + 33 = 33 after the car photo reaches 100%.
                                percentProgress += individualProgress;
                                Index++;
                                uploadImage();
                            }
                        } else {
                            // Accepted status code but no success flag: the chain stops with Index
                            // back at 0 and shows no message.
                            pD.dismiss();
                            Index = 0;
                        }
                    } else if (resendCount++ < 3) {
                        RegisterTaxiActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.error_network_unstable_resend_image), Toast.LENGTH_LONG).show();
                            }
                        });
                        SystemClock.sleep(3000);
                        uploadImage();
                    } else {
                        throw new IOException("upload refused");
                    }
                } catch (ClientProtocolException e) {
                    // Any failure rewinds the chain to the car photo and dismisses the dialog; the
                    // dialog's listener then sets stopUploadImage.
                    Index = 0;
                    responseString = e.toString();
                    pD.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.error_network_unstable), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (IOException e) {
                    Index = 0;
                    responseString = e.toString();
                    pD.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.error_network_unstable), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

        }
    }

    /**
     * Each photo counts for a third: the current photo's percent divided by 3 is added to
     * percentProgress on the UI thread. Example: with the car done (33) and the face at 60%, the
     * message shows 33 + 20 = 53. Totals over 100 are shown as 99.
     */
    private void reportProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                individualProgress = progress / 3;
                if (percentProgress + (progress / 3) > 100) {
                    pD.setMessage(String.format(getString(R.string.text_uploading_images),
                            99));
                } else {
                    pD.setMessage(String.format(getString(R.string.text_uploading_images),
                            percentProgress + (progress / 3)));
                }
            }
        });
    }

    /**
     * Refills the form from the taxiDetails preferences unless their firstTime flag is true or
     * missing. The saved garage choices come from the permanent garageObject keys via Shared.
     */
    private void initSetUp() {
        SharedPreferences sharedPreferences = getSharedPreferences("taxiDetails", MODE_PRIVATE);
        String taxi_fname = sharedPreferences.getString("taxifname", "");
        boolean firstTime = sharedPreferences.getBoolean("firstTime", true);
        if (!firstTime) {
            String username = sharedPreferences.getString("username", "");
            String password = sharedPreferences.getString("password", "");
            String taxiCitzNum = sharedPreferences.getString("taxicitznum", "");
            String taxi_lname = sharedPreferences.getString("taxilname", "");
            String taxiID = sharedPreferences.getString("taxiID", "");
            String phoneNumber = sharedPreferences.getString("phoneNumber", "");
            boolean returncar = sharedPreferences.getBoolean("allowpsgcontact", false);
            sharedPreferences.getString("carlicense", "");
            String carplateFormal = sharedPreferences.getString("carlicense", "");
            String address = sharedPreferences.getString("address", "");
            String province = sharedPreferences.getString("province", "");
            String distrinct = sharedPreferences.getString("distrinct", "");
            String tambon = sharedPreferences.getString("tambon", "");
            String zipcode = sharedPreferences.getString("zipcode", "");
            sharedPreferences.getString("car_type", "");
            int car_color = sharedPreferences.getInt("car_color", 0);
            String carColorOther = sharedPreferences.getString("car_color_other", "");
            boolean outbound = sharedPreferences.getBoolean("outbound", false);
            boolean carryon = sharedPreferences.getBoolean("carryon", false);
            boolean english = sharedPreferences.getBoolean("english", false);

            String uri_car = sharedPreferences.getString("carImg", "");
            String uri_face = sharedPreferences.getString("faceImg", "");
            String uri_license = sharedPreferences.getString("licenseImg", "");

            Gson gson = new Gson();

            // The garage field and cgroup come back from the saved garage, but allGarages stays
            // empty until a garage province is picked again.
            Garage garageObject = gson.fromJson(Shared.loadString("garageObject"), Garage.class);
            if (garageObject != null) {
                cgroup = garageObject.getCgroup();
                garageSelector.setText(garageObject.getCgroupname());
            }

            Province garageProvince = gson.fromJson(Shared.loadString("garageProvinceObject"), Province.class);
            if (garageProvince != null) {
                garageProvinceSelector.setText(garageProvince.get_id().getProvince());
            }

            userName.setText(username);
            this.password.setText(password);
            this.taxiCitzNum.setText(taxiCitzNum);
            taxiFname.setText(taxi_fname);
            taxiLname.setText(taxi_lname);
            this.taxiID.setText(taxiID);
            telephoneNumber.setText(phoneNumber);
            carLicense.setText(carplateFormal);
            // Seeds carColor with the saved free-text colour, which prepareAndSendParams sends
            // unless the spinner listener later sets carColor.
            carColor = carColorOther;
            this.carColorOther.setText(carColorOther);
            currentAddres.setText(address);
            provincesSelector.setText(province);
            districtsSelector.setText(distrinct);
            tambonsSelector.setText(tambon);
            zipCode.setText(zipcode);
            // Rebuilds the district picker for the restored province by matching names across the
            // whole AddressZone list; the first entry with that name wins. The province-10 title
            // and alert switch from initSpinner is repeated here.
            for (Address p : AddressZone.getAddress(RegisterTaxiActivity.this)) {
                if (p.getName().equals(provincesSelector.getText().toString())) {
                    setDistinctSelector(p.getID());
                    if (p.getID() == 10) {
                        district = RegisterTaxiActivity.this.getString(R.string.text_distrinct_bangkok);
                        this.tambon = RegisterTaxiActivity.this.getString(R.string.text_subdistrict);
                        alertDistrict = RegisterTaxiActivity.this.getString(R.string.dialog_alert_district_bangkok_not_choose);
                        alertTambon = RegisterTaxiActivity.this.getString(R.string.dialog_alert_subdistrict_not_choose);
                    } else {
                        district = RegisterTaxiActivity.this.getString(R.string.text_distrinct);
                        this.tambon = RegisterTaxiActivity.this.getString(R.string.text_tambon);
                        alertDistrict = RegisterTaxiActivity.this.getString(R.string.dialog_alert_district_not_choose);
                        alertTambon = RegisterTaxiActivity.this.getString(R.string.dialog_alert_tambon_not_choose);
                    }
                    districtText.setText(district);
                    tambonText.setText(this.tambon);
                    break;
                }
            }
            // The district lookup also matches by name only, so the first entry with that name
            // anywhere in the list supplies the tambon parent ID.
            for (Address d : AddressZone.getAddress(RegisterTaxiActivity.this)) {
                if (d.getName().equals(districtsSelector.getText().toString())) {
                    setTambonSelector(d.getID());
                    break;
                }
            }
            colorsSpinner.setSelection(car_color);
            allow_contact_checkbox.setChecked(returncar);
            outbound_checkbox.setChecked(outbound);
            carryon_checkbox.setChecked(carryon);
            english_checkbox.setChecked(english);

            // The three photos are loaded after delays of 300, 600 and 1000 ms, each posted to its
            // own image view. imageUri is set to the face URI as well.
            imageUri_car = Uri.parse(uri_car);
            car_img.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initImages(imageUri_car, car_img);
                }
            }, 300);

            imageUri_face = Uri.parse(uri_face);
            imageUri = imageUri_face;
            face_img.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initImages(imageUri_face, face_img);
                }
            }, 600);

            imageUri_Card = Uri.parse(uri_license);
            license_img.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initImages(imageUri_Card, license_img);
                }
            }, 1000);

            // The photo flags follow whether a URI string was saved, not whether the image still
            // loads.
            if (!uri_car.isEmpty()) {
                car = true;
            }
            if (!uri_face.isEmpty()) {
                face = true;
            }
            if (!uri_license.isEmpty()) {
                license = true;
            }
        }
    }

    /**
     * Asks the media scanner to index the file, then loads it into the view. Any exception is
     * ignored.
     */
    private void initImages(Uri imageUri, ImageView view) {
        try {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(imageUri);
            RegisterTaxiActivity.this.sendBroadcast(intent);
            setPhoto(imageUri, getPath(imageUri), 0, view);
        } catch (Exception e) {
        }
    }

    /**
     * Parses the URI stored under taxiFaceCrop in its own preference file, defaulting to an empty
     * string.
     */
    public Uri loadFaceCropUri() {
        SharedPreferences sharedPreferences = getSharedPreferences("taxiFaceCrop", MODE_PRIVATE);
        String uri = sharedPreferences.getString("taxiFaceCrop", "");
        return Uri.parse(uri);
    }

    /**
     * These take a View so they can serve as layout onClick handlers. Each one forwards to the
     * matching field's click handler, which opens that picker.
     */
    public void selectProvinces(View v) {
        provincesSelector.performClick();
    }

    public void selectGarageProvinces(View v) {
        garageProvinceSelector.performClick();
    }

    public void selectGarage(View v) {
        garageSelector.performClick();
    }

    public void selectDistricts(View v) {
        districtsSelector.performClick();
    }

    public void selectTambons(View v) {
        tambonsSelector.performClick();
    }

    /**
     * Opens the colour spinner's dropdown, like performSpinnerClick.
     */
    public void selectColors(View v) {
        colorsSpinner.performClick();
    }
}
