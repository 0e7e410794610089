/*
 * Shows the driver's profile form, filled from stored preferences, and sends only the fields the
 * driver changed to the server. onCreateView inflates the layout and calls initViews, which wires
 * every input. initViews in turn calls initSetUp, which fills the form and ends by snapshotting
 * each starting value into the old* fields. ApiClient requests the city/garage and car-type lists,
 * whose answers come back as Otto bus events while the fragment is resumed. The submit button
 * validates the form in a fixed order, diffs it against that snapshot to build a Taxi update and
 * stores a copy in preferences. Static fields let the static helpers reach the current activity
 * and image views.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrovan.sam.system.UnitUtils;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.TaxiActivity;
import com.torrovan.taxiapp.TaxiMapActivity;
import com.torrovan.taxiapp.adapter.AdapterProfileCartype;
import com.torrovan.taxiapp.adapter.SpinnerAdapter;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.FailureAllGarageResponseEvent;
import com.torrovan.taxiapp.event.GetAllCityGarageResponseEvent;
import com.torrovan.taxiapp.event.GetAllGarageResponseEvent;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.service.model.Address;
import com.torrovan.taxiapp.service.model.BasicValue;
import com.torrovan.taxiapp.service.model.Garage;
import com.torrovan.taxiapp.service.model.GetAllGarage;
import com.torrovan.taxiapp.service.model.LoginDataStatus;
import com.torrovan.taxiapp.service.model.Province;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.service.wrapper.ChangeStatusWrapper;
import com.torrovan.taxiapp.service.wrapper.LoginDataStatusWrapper;
import com.torrovan.taxiapp.utility.AddressZone;
import com.torrovan.taxiapp.utility.DialogUtils;
import com.torrovan.taxiapp.utility.Manage;
import com.torrovan.taxiapp.utility.MySharedPreferences;
import com.torrovan.taxiapp.utility.Shared;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProfileFragment extends Fragment implements
        AdapterView.OnItemSelectedListener, View.OnClickListener {


    private NestedScrollView scrollView_profile;
    private RecyclerView recyclerViewCayType;

    /**
     * Shared across instances because it is static; onDestroy recycles it and sets it back to
     * null.
     */
    private static Bitmap img;
    /**
     * Public and static, so the progress dialog shown after submitting the profile can be reached
     * outside this fragment instance.
     */
    public static ProgressDialog mDialog;
    /**
     * The car, face and card URIs are written to the temp-details preferences on submit, but only
     * when they are not null.
     */
    public static Uri imageUri, imageUri_car, imageUri_face, imageUri_Card;
    /**
     * Set on each accepted submit to the car type held in MySharedPreferences.
     */
    public static String carType;
    public static ImageView car_img, face_img, license_img;

    /**
     * onDestroy resets this flag to false.
     */
    public static boolean imageChange = false;
    public static boolean stopUploadImage = false;

    private TextView districtText;
    private LinearLayout districtLayout;
    private EditText districtsSelector;
    private LinearLayout tambonLayout;
    private TextView tambonText;
    private EditText tambonsSelector;
    private LinearLayout provinceLayout;
    private EditText provincesSelector;

    private EditText zipcode;
    private EditText taxiCitzNum;
    private EditText taxiPassword;
    private EditText taxiFname;
    private EditText taxiLname;
    private EditText taxiID;
    private LinearLayout taxiIDLayout;
    private EditText telephoneNumber;
    private CheckBox allowcontact_checkbox;
    private EditText carLicense;
    private EditText address;
    private EditText carColorOther;
    private Spinner colors_spinner;
    private CheckBox outbound_checkbox;
    private CheckBox carryon_checkbox;
    private CheckBox english_checkbox;
    private Button on_Btn;

    private String[] spinnerSubs;
    private int[] total_images;
    private SpinnerAdapter adapter;
    private EditText garageProvinceSelector;
    private LinearLayout garageProvinceLayout;
    private EditText garageSelector;
    private LinearLayout garageLayout;

    private ArrayList<Garage> allGarages = new ArrayList<>();
    private ArrayList<Province> allCityGarages = new ArrayList<>();

    /**
     * Static so the static helpers (showCompletedMessage, getPath, setPhoto) can use the activity
     * of the most recently created view; onCreateView reassigns it.
     */
    private static Activity activity;
    /**
     * Three menu labels for take, choose and view, passed to each image's item dialog; their order
     * is the order the dialog receives.
     */
    private ArrayList<String> list_extra;

    /**
     * Labels for the district and tambon pickers, with matching alert texts, chosen by
     * initAddrSelectors. They stay null until a province is resolved.
     */
    private String district, tambon;
    private String alertDistrict, alertTambon;
    /**
     * Top-level address entries, those with parent ID 0, collected in initSetUp; provinceIDs holds
     * their IDs in the same order.
     */
    private ArrayList<Address> provinces;
    private ArrayList<Integer> provinceIDs;
    /**
     * Garage group code from the stored or newly picked garage, sent in the update when it differs
     * from oldGarageObject.
     */
    private String cgroup;

    /**
     * Snapshot taken at the end of initSetUp; the submit handler sends a field only when its
     * current value differs from this copy.
     */
    private String oldTaxiID, oldTelephoneNumber, oldCarLicense, oldAddress, oldZipCode, oldProvince, oldDistrict, oldTambon, oldCarColorOther;
    private int oldCarColor;
    private boolean oldAllowPsgContact, oldOutbound, oldCarryOn, oldEnglish;
    private Garage oldGarageObject;
    private String oldCartype;

    private String carColor;
    private String carURL, faceURL, cardURL;

    private ApiClient apiClient;

    /**
     * Starts true and is not reassigned here; the delayed address lookup in initSetUp runs only
     * while it is true.
     */
    boolean isChekedLoadProvince = true;

    /**
     * Filled from the car-type response; on a failure event a single placeholder entry is appended
     * instead.
     */
    private List<GetAllGarage> carTypeList = new ArrayList<>();

    private LoginDataStatusWrapper loginObject;
    private ChangeStatusWrapper startObject;

    private ImageView moreColors;
    private LinearLayout colorLayout;

    static float myEyesDistance;
    private static int viewWidth, viewHeight;
    private static FaceDetector myFaceDetect;
    private static FaceDetector.Face[] myFace;
    private Bitmap bmp;

    public ProfileFragment() {
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new client is made for each created view, and it is the one the requests below and the
        // submit use.
        this.apiClient = new ApiClient(this.getContext());

        activity = getActivity();
        activity.setTitle("\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e2a\u0e48\u0e27\u0e19\u0e15\u0e31\u0e27");

        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        car_img = (ImageView) view.findViewById(R.id.car_img);
        face_img = (ImageView) view.findViewById(R.id.face_img);
        license_img = (ImageView) view.findViewById(R.id.license_img);
        scrollView_profile = (NestedScrollView) view.findViewById(R.id.scrollView_profile);
        recyclerViewCayType = (RecyclerView) view.findViewById(R.id.cartype_lst);

        // initViews ends by calling initSetUp, which takes the old* snapshot, so
        // cacheOriginalValues adds nothing after it.
        initViews(view);
        cacheOriginalValues();
        colors_spinner.setOnItemSelectedListener(this);
        list_extra = new ArrayList<String>();
        list_extra.add(getString(R.string.text_take_img));
        list_extra.add(getString(R.string.text_choose_img));
        // Indices 0, 1 and 2 of this list are take, choose and view, in that order.
        list_extra.add(getString(R.string.text_view_image));

        BasicValue param = new BasicValue();
        // Both list requests carry only the device ID from UnitUtils.getIMEI; their results arrive
        // through the bus handlers below.
        param.setDevice_id(UnitUtils.getIMEI(getActivity()));
        apiClient.doGetAllCityGarage(param);
        apiClient.doGetAllGarage(param);
        Shared.showDialogBalance(getActivity(), 3);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means the @Subscribe handlers fire only
        // while the fragment is resumed.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static bitmap is recycled and cleared here so the next instance starts without it;
        // imageChange is reset for the same reason.
        System.gc();
        if(img != null)
            img.recycle();
        img = null;
        imageChange = false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // On selecting a spinner item
        if(position == 14){
            carColorOther.setVisibility(View.VISIBLE);
        }else if(position > 0){
            carColorOther.setVisibility(View.GONE);
            carColor = colors_spinner.getSelectedItem().toString();
        }else {
            carColorOther.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View v) {
    }

    private void initViews(View view) {

        // The watcher inserts hyphens and the filter limits input to the ddd-ddd-dddd shape. The
        // length limit of 12 equals that full shape, which submit also requires.
        telephoneNumber = (EditText) view.findViewById(R.id.telephone_number);
        telephoneNumber.addTextChangedListener(new PhoneNumberTextWatcher());
        telephoneNumber.setFilters(new InputFilter[] {new PhoneNumberFilter(), new InputFilter.LengthFilter(12)});

        taxiCitzNum = (EditText) view.findViewById(R.id.taxi_citizen_num);
        // Citizen number and names are read-only here; they come from stored preferences and are
        // still checked on submit.
        taxiCitzNum.setEnabled(false);
        taxiFname = (EditText) view.findViewById(R.id.taxi_fname);
        taxiFname.setEnabled(false);
        taxiLname = (EditText) view.findViewById(R.id.taxi_lname);
        taxiLname.setEnabled(false);
        taxiID = (EditText) view.findViewById(R.id.identity_number);
        carLicense = (EditText) view.findViewById(R.id.car_license);
        carColorOther = (EditText) view.findViewById(R.id.car_color_other);
        address = (EditText) view.findViewById(R.id.current_address);

        provinceLayout = (LinearLayout) view.findViewById(R.id.more_province_section);
        provincesSelector = (EditText) view.findViewById(R.id.province_dropdown);
        districtText = (TextView) view.findViewById(R.id.district_text);
        districtLayout = (LinearLayout) view.findViewById(R.id.more_distrinct_section);
        districtsSelector = (EditText) view.findViewById(R.id.district_dropdown);
        tambonLayout = (LinearLayout) view.findViewById(R.id.more_tambon_section);
        tambonText = (TextView) view.findViewById(R.id.tambon_text);
        tambonsSelector = (EditText) view.findViewById(R.id.tambon_dropdown);
        garageProvinceLayout = (LinearLayout) view.findViewById(R.id.garage_province_section);
        garageProvinceSelector = (EditText) view.findViewById(R.id.garage_province_dropdown);
        garageLayout = (LinearLayout) view.findViewById(R.id.garage_section);
        garageSelector = (EditText) view.findViewById(R.id.garage_dropdown);

        zipcode = (EditText) view.findViewById(R.id.zipcode);

        colorLayout = (LinearLayout) view.findViewById(R.id.color_layout);
        moreColors = (ImageView) view.findViewById(R.id.more_colors_ic);
        // The icon and the whole colour row both open the spinner, so tapping either behaves like
        // tapping the spinner itself.
        moreColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colors_spinner.performClick();
            }
        });
        colors_spinner = (Spinner) view.findViewById(R.id.colors_spinner);
        spinnerSubs = getResources().getStringArray(R.array.car_colors_array);
        // One drawable per entry of car_colors_array, matched by index. Entries 0 and 14,
        // placeholder and free-text, show no swatch.
        total_images = new int[]{
                R.color.color_transparent,
                R.drawable.colour_blue,
                R.drawable.colour_green,
                R.drawable.colour_orange,
                R.drawable.colour_pink,
                R.drawable.colour_pink_gray,
                R.drawable.colour_red,
                R.drawable.colour_red_blue,
                R.drawable.colour_red_gray,
                R.drawable.colour_violet,
                R.drawable.colour_yellow,
                R.drawable.colour_yellow_blue,
                R.drawable.colour_yellow_green,
                R.drawable.colour_yellow_red,
                R.color.color_transparent
        };
        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colors_spinner.performClick();
            }
        });
        adapter = new SpinnerAdapter(getActivity(), R.layout.spinner_item, spinnerSubs, total_images);
        colors_spinner.setAdapter(adapter);

        provinces = new ArrayList<Address>();
        provinceIDs = new ArrayList<Integer>();

        garageProvinceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                garageProvinceSelector.performClick();
            }
        });
        // Picking a province clears the garage list and resets the garage text to its placeholder,
        // which submit rejects, so a garage in that province must be chosen again. The province
        // entry is saved as JSON under garageProvinceObject.
        garageProvinceSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.onSelectListener listener = new Shared.onSelectListener() {
                    @Override
                    public void onInvoke(int index) {
                        allGarages.clear();
                        garageProvinceSelector.setText(allCityGarages.get(index).get_id().getProvince());
                        Gson gson = new Gson();
                        Shared.save(getActivity(), "garageProvinceObject", gson.toJson(allCityGarages
                                .get(index)));
                        garageSelector.setText(getString(R.string.text_garage));
                        allGarages.addAll(allCityGarages.get(index).getGaragelist());
                        setGarageSelector();
                    }
                };
                Shared.showSelectorCityGarage(activity, getString(R.string.text_province),
                        allCityGarages, listener);
            }
        });

        allowcontact_checkbox = (CheckBox) view.findViewById(R.id.allow_contact_checkbox);
        outbound_checkbox = (CheckBox) view.findViewById(R.id.outbound_checkbox);
        carryon_checkbox = (CheckBox) view.findViewById(R.id.carryon_checkbox);
        english_checkbox = (CheckBox) view.findViewById(R.id.english_checkbox);
        on_Btn = (Button) view.findViewById(R.id.on_btn);
        // The checks run top to bottom and only the first failure is shown. For example, an empty
        // last name is reported even when the phone number is also short.
        Manage.manageVisility(on_Btn, true);
        on_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!verifyIDCard(taxiCitzNum.getText().toString())) {
                    DialogUtils.showAlert(getActivity(), "", getResources().getString(R.string.dialog_alert_citznum));
                } else if (taxiFname.getText().toString().isEmpty()) {
                    DialogUtils.showAlert(activity, "", getResources().getString(R.string.dialog_alert_fname));
                } else if (taxiLname.getText().toString().isEmpty()) {
                    DialogUtils.showAlert(activity, "", getResources().getString(R.string.dialog_alert_lname));
                } else if (taxiID.getText().toString().isEmpty()) {
                    DialogUtils.showAlert(activity, "", getResources().getString(R.string.dialog_alert_taxiID));
                } else if (telephoneNumber.length() < 12) {
                    DialogUtils.showAlert(activity, "", getResources().getString(R.string.dialog_alert_phoneNumber));
                } else if (carLicense.getText().toString().isEmpty()) {
                    DialogUtils.showAlert(activity, "", getResources().getString(R.string.dialog_alert_carLicense_empty));
                } else if (address.getText().toString().isEmpty()) {
                    DialogUtils.showAlert(activity, "", getResources().getString(R.string.dialog_alert_address_empty));
                } else if (districtsSelector.getText().toString().equals(getString(R.string.text_choose_distrinct)) || districtsSelector.getText().toString().equals(getString(R.string.text_choose_distrinct_bangkok))) {
                    DialogUtils.showAlert(activity, "", alertDistrict);
                } else if (tambonsSelector.getText().toString().equals(getString(R.string.text_choose_tambon)) || tambonsSelector.getText().toString().equals(getString(R.string.text_choose_subdistrinct))) {
                    DialogUtils.showAlert(activity, "", alertTambon);
                } else if (zipcode.getText().toString().isEmpty()) {
                    DialogUtils.showAlert(activity, "", getResources().getString(R.string.dialog_alert_zipcode_empty));
                } else if (garageSelector.getText().toString().equals(getString(R.string.text_garage))) {
                    DialogUtils.showAlert(activity, "", getResources().getString(R.string.dialog_alert_garage_not_choose));
                } else if (colors_spinner.getSelectedItemPosition() == 0) {
                    DialogUtils.showAlert(activity, "", getResources().getString(R.string.dialog_alert_carColor));
                } else if (carColorOther.getVisibility() == View.VISIBLE && carColorOther.getText().toString().isEmpty()) {
                    DialogUtils.showAlert(activity, "", getResources().getString(R.string.dialog_alert_carColor_other));
                }  else {
                    // Besides the ID from TaxiActivity.taxi_id and the location, each field is set
                    // on the update only when it differs from the snapshot, so unchanged values
                    // are left out of the request.
                    Taxi param = new Taxi(UnitUtils.getIMEI(getActivity()));
                    param.set_id(TaxiActivity.taxi_id);
                    if (!oldTaxiID.equals(taxiID.getText().toString()))
                        param.setTaxiID(taxiID.getText().toString());
                    if (!oldTelephoneNumber.equals(telephoneNumber.getText().toString()))
                        param.setPhone(telephoneNumber.getText().toString().replace("-", ""));
                    if (oldAllowPsgContact != allowcontact_checkbox.isChecked())
                        param.setAllowpsgcontact(allowcontact_checkbox.isChecked() ? "Y" : "N");
                    if (!oldCarLicense.equals(carLicense.getText().toString()))
                        param.setCarplate(carLicense.getText().toString());
                    if (!oldAddress.equals(address.getText().toString()))
                        param.setAddress(address.getText().toString());
                    if (!oldProvince.equals(provincesSelector.getText().toString()))
                        param.setProvince(provincesSelector.getText().toString());
                    if (!oldDistrict.equals(districtsSelector.getText().toString()))
                        param.setDistrict(districtsSelector.getText().toString());
                    if (!oldTambon.equals(tambonsSelector.getText().toString()))
                        param.setTambon(tambonsSelector.getText().toString());
                    if (!oldZipCode.equals(zipcode.getText().toString()))
                        param.setZipcode(zipcode.getText().toString());
                    // Sent when no garage was stored at startup or when the group differs from the
                    // stored garage's group.
                    if (oldGarageObject == null || !cgroup.equals(oldGarageObject.getCgroup()))
                        param.setCgroup(cgroup);
                    if(!oldCartype.equals(MySharedPreferences.getProfileCarType(getActivity())))
                        param.setCartype(MySharedPreferences.getProfileCarType(getActivity()));
                    // A change of spinner position or of the free text resends the colour. When
                    // the free-text field is visible, its text replaces the spinner's item name
                    // before trimming.
                    if (oldCarColor != colors_spinner.getSelectedItemPosition() || !oldCarColorOther.equals(carColorOther.getText().toString())) {
                        if(carColorOther.getVisibility() == View.VISIBLE)
                            carColor = carColorOther.getText().toString();
                        param.setCarcolor(carColor.trim());
                    }
                        if (oldOutbound != outbound_checkbox.isChecked())
                        param.setOutbound(outbound_checkbox.isChecked() ? "Y" : "N");
                    if (oldCarryOn != carryon_checkbox.isChecked())
                        param.setCarryon(carryon_checkbox.isChecked() ? "Y" : "N");
                    if (oldEnglish != english_checkbox.isChecked())
                        param.setEnglish(english_checkbox.isChecked() ? "Y" : "N");

                    if(Shared.getCurrentLocation() == null) {
                        param.setCurlat(getCurrentLatitude());
                        param.setCurlng(getCurrentLongitude());
                    } else {
                        param.setCurlat(Shared.getCurrentLocation().getLatitude());
                        param.setCurlng(Shared.getCurrentLocation().getLongitude());
                    }

                    carType = MySharedPreferences.getProfileCarType(getActivity());

                    // A local copy goes to the taxiTempDetails preferences before the request; the
                    // password slot is always written as an empty string.
                    saveTaxiTempDetails(taxiCitzNum.getText().toString(), "", taxiFname.getText().toString(), taxiLname.getText().toString(), telephoneNumber.getText().toString(), allowcontact_checkbox.isChecked(), carLicense.getText().toString(), MySharedPreferences.getProfileCarType(getActivity()), carColor, outbound_checkbox.isChecked(), carryon_checkbox.isChecked(), english_checkbox.isChecked());
                    // The update goes through whichever of the two activity types hosts this
                    // fragment. Any other host would fail the second cast.
                    if (getActivity() instanceof TaxiActivity)
                        apiClient.doUpdateTaxiProfile((TaxiActivity) getActivity(), param);
                    else
                        apiClient.doUpdateTaxiProfile((TaxiMapActivity) getActivity(), param);

                    // Opened after the request is started and cancelable by the user; it is kept
                    // in the static mDialog.
                    mDialog = new ProgressDialog(getActivity());
                    mDialog.setMessage(getString(R.string.text_please_wait));
                    mDialog.setTitle(getString(R.string.text_uploading_images_title));
                    mDialog.setCancelable(true);
                    mDialog.show();
                }
            }
        });

        initSetUp();
        initSetUpLoadMore();

    }
    /**
     * Works with PhoneNumberFilter to keep the ddd-ddd-dddd layout: it appends a hyphen after the
     * third and seventh characters and treats deleting a hyphen as deleting the digit next to it.
     */
    public class PhoneNumberTextWatcher implements TextWatcher
    {
        /**
         * Set while afterTextChanged edits the text itself, so the change events from those edits
         * are ignored.
         */
        private boolean isFormatting;
        private boolean deletingHyphen;
        private int hyphenStart;
        private boolean deletingBackward;

        public PhoneNumberTextWatcher()
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            if(!isFormatting)
            {
                int selStart = Selection.getSelectionStart(s);
                int selEnd = Selection.getSelectionEnd(s);
                // Matches a single-character delete of a hyphen with no selection. A backspace
                // leaves the cursor just after it (selStart == start + 1); a forward delete does
                // not.
                if(s.length() > 1 && count == 1 && after == 0 && s.charAt(start) == '-' && selStart == selEnd)
                {
                    deletingHyphen = true;
                    hyphenStart = start;
                    deletingBackward = selStart == start + 1;
                }
                else
                {
                    deletingHyphen = false;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if(!isFormatting)
            {
                isFormatting = true;
                // Backspace on "081-" gives "081" with hyphenStart 3, so index 2 is removed and
                // "08" is left. Without this step the length-3 rule below would put the hyphen
                // straight back.
                if(deletingHyphen && hyphenStart > 0)
                {
                    if(deletingBackward)
                    {
                        if(hyphenStart - 1 < s.length())
                            s.delete(hyphenStart - 1, hyphenStart);
                    }
                    else if(hyphenStart < s.length())
                    {
                        s.delete(hyphenStart, hyphenStart + 1);
                    }
                }
                // Lengths 3 and 7 are the points just before each hyphen in ddd-ddd-dddd. The
                // append passes through PhoneNumberFilter, which accepts "081-".
                if(s.length() == 3 || s.length() == 7)
                    s.append('-');
                isFormatting = false;
            }
        }
    }

    /**
     * Accepts digits and hyphens for a phone-class input. filter checks the whole text that would
     * result, not each key on its own.
     */
    public class PhoneNumberFilter extends NumberKeyListener {
        public int getInputType() {
            return android.text.InputType.TYPE_CLASS_PHONE;
        }

        @Override
        protected char[] getAcceptedChars() {
            return new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-'};
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // An insertion at position zero whose text equals one of "1" to "9" is dropped, so a
            // digit other than 0 cannot be typed first.
            if (dstart == 0 && checkFirstNumber(source)) {
                return "";
            }
            // Only insertions are checked. The text after the edit is built and must be a prefix
            // of ddd-ddd-dddd: "081-2" passes and "0812" does not. Returning "" drops the
            // insertion and null keeps it unchanged.
            if (end > start) {
                String destTxt = dest.toString();
                String resultingTxt = destTxt.substring(0, dstart) +
                        source.subSequence(start, end) +
                        destTxt.substring(dend);
                if (!resultingTxt
                        .matches("^\\d{1,1}(\\d{1,1}(\\d{1,1}(\\-(\\d{1,1}(\\d{1,1}(\\d{1,1}(\\-(\\d{1,1}(\\d{1,1}(\\d{1,1}(\\d{1,1}?)?)?)?)?)?)?)?)?)?)?)?")) {
                    return "";
                }
            }
            return null;
        }
    }


    /**
     * Compares the inserted text with each of the strings "1" to "9" through equals; "0", "-" and
     * any longer text give false.
     */
    private boolean checkFirstNumber(CharSequence source){
        if (source.equals("1") || source.equals("2") || source.equals("3") || source.equals("4") || source.equals("5") || source.equals("6") || source.equals("7") || source.equals("8") || source.equals("9")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Rebinds the garage row and picker on each call, so a picker opened later shows the current
     * allGarages. Picking a garage saves it as JSON under garageObject, the key initSetUp reads,
     * and updates cgroup.
     */
    private void setGarageSelector() {
        garageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                garageSelector.performClick();
            }
        });
        garageSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.onSelectListener listener = new Shared.onSelectListener() {
                    @Override
                    public void onInvoke(int index) {
                        Gson gson = new Gson();
                        Shared.save(activity, "garageObject", gson.toJson(allGarages.get(index)));
                        garageSelector.setText(allGarages.get(index).getCgroupname());
                        cgroup = allGarages.get(index).getCgroup();
                    }
                };
                Shared.showSelectorGarage(activity, getString(R.string.text_garage),
                        allGarages, listener);
            }
        });
    }

    /**
     * Collects districts by scanning the address list for the first run of entries whose parent is
     * parentID and stopping when the run ends. This relies on each parent's children being listed
     * next to each other. Picking a district then rebuilds the tambon picker for its ID.
     */
    private void setDistinctSelector(int parentID) {
        final ArrayList<Address> distrincts = new ArrayList<Address>();
        boolean firstFound = false;
        Iterator<Address> it = AddressZone.getAddress(getActivity()).iterator();
        while (it.hasNext()) {
            Address d = it.next();
            if (d.getParentID() == parentID) {
                firstFound = true;
                distrincts.add(d);
            } else if (firstFound) {
                break;
            }
        }
        districtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                districtsSelector.performClick();
            }
        });
        districtsSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.onSelectListener listener = new Shared.onSelectListener() {
                    @Override
                    public void onInvoke(int index) {
                        districtsSelector.setText(distrincts.get(index).getName());
                        setTambonSelector(distrincts.get(index).getID());
                    }
                };
                // The picker title is the district field, which is null until initAddrSelectors
                // has run for a province.
                Shared.showSelector(activity, district, distrincts, listener);
            }
        });
    }

    /**
     * Same contiguous-run scan as the district picker, keyed on the district ID. Each call
     * replaces the earlier click listeners, so only the latest list is offered.
     */
    private void setTambonSelector(int parentID) {
        final ArrayList<Address> tambons = new ArrayList<Address>();
        boolean firstFound = false;
        Iterator<Address> it = AddressZone.getAddress(getActivity()).iterator();
        while (it.hasNext()) {
            Address t = it.next();
            if (t.getParentID() == parentID) {
                firstFound = true;
                tambons.add(t);
            } else if (firstFound) {
                break;
            }
        }
        tambonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tambonsSelector.performClick();
            }
        });
        tambonsSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.onSelectListener listener = new Shared.onSelectListener() {
                    @Override
                    public void onInvoke(int index) {
                        tambonsSelector.setText(tambons.get(index).getName());
                    }
                };
                Shared.showSelector(activity, tambon, tambons, listener);
            }
        });
    }

    private void cacheOriginalValues() {
    }


    /**
     * Thai-style checksum: the first twelve digits are weighted 13 down to 2 and the last digit
     * must equal (11 - sum % 11) % 10. For "1000000000009", sum is 13, 13 % 11 is 2, and 11 - 2
     * gives 9, which matches. Any length other than 13 is rejected, and so is the exact string
     * "1234567891011". A non-digit among the first twelve makes Integer.parseInt throw
     * NumberFormatException.
     */
    private boolean verifyIDCard(String id) {
        boolean valid = false;
        if (id.length() == 13) {
            if (id.equals("1234567891011")){
            }else{
                int sum = 0;
                for (int i = 0; i < 12; i++) {
                    sum += Integer.parseInt(String.valueOf(id.charAt(i))) * (13 - i);
                }
                if (id.charAt(12) - '0' != (11 - sum % 11) % 10) {
                    valid = false;
                } else {
                    valid = true;
                }
            }
        }else if(id.length()<0){
            valid = true;
        }else{
            valid = false;
        }
        return valid;
    }

    /**
     * Integer.parseInt throws for a non-numeric string. Before initSetUp fills provinceIDs, every
     * lookup returns false.
     */
    private boolean verifyProvince(String provinceNum) {
        int pNumber = Integer.parseInt(provinceNum);
        boolean found = false;
        for (int id : provinceIDs) {
            if (id == pNumber) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Static, and it reads the static activity, so the dialog appears on the activity of the last
     * created view.
     */
    public static void showCompletedMessage() {

        Shared.showDialog(activity, "", activity.getString(R.string.text_update_profile_completed), false, false, "", null);
    }

    private double getCurrentLatitude() {
        return Shared.getCurrentLocation().getLatitude();
    }

    private double getCurrentLongitude() {
        return Shared.getCurrentLocation().getLongitude();
    }

    /**
     * Apart from the parameters, the taxi ID, address, province, district, tambon, zipcode and
     * colour text come straight from the fields. The colour is stored as the spinner position, not
     * its name. commit writes synchronously before returning.
     */
    public void saveTaxiTempDetails(String taxiCitzNum, String taxiPassword, String taxifname, String taxilname, String phoneNumber, boolean allowpsgcontact, String car_license, String car_type, String car_color, boolean outbound, boolean carryon, boolean english) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("taxiTempDetails", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("taxicitznum", taxiCitzNum);
        editor.putString("taxipassword", taxiPassword);
        editor.putString("taxifname", taxifname);
        editor.putString("taxilname", taxilname);
        editor.putString("taxiID", taxiID.getText().toString());
        editor.putString("phoneNumber", phoneNumber);
        editor.putBoolean("allowpsgcontact", allowpsgcontact);
        editor.putString("carLicense", car_license);
        editor.putString("address", address.getText().toString());
        editor.putString("province", provincesSelector.getText().toString());
        editor.putString("distrinct", districtsSelector.getText().toString());
        editor.putString("tambon", tambonsSelector.getText().toString());
        editor.putString("zipcode", zipcode.getText().toString());
        editor.putString("car_type", car_type);
        editor.putString("car_color_other", carColorOther.getText().toString());
        editor.putInt("car_color", colors_spinner.getSelectedItemPosition());
        editor.putBoolean("outbound", outbound);
        editor.putBoolean("carryon", carryon);
        editor.putBoolean("english", english);
        if (imageUri_car != null)
            editor.putString("carImg", imageUri_car.toString());
        if (imageUri_face != null)
            editor.putString("faceImg", imageUri_face.toString());
        if (imageUri_Card != null)
            editor.putString("licenseImg", imageUri_Card.toString());
        editor.commit();
    }

    private void initSetUp() {
        String DEFAULT = "";
        // Reads the taxiDetails preferences, a file separate from the taxiTempDetails one that
        // submit writes. Every missing key falls back to an empty string, false or 0.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("taxiDetails", 0);
        String taxiCitzNum = sharedPreferences.getString("taxicitznum", DEFAULT);
        String taxi_fname = sharedPreferences.getString("taxifname", DEFAULT);
        String taxi_lname = sharedPreferences.getString("taxilname", DEFAULT);
        String taxiID = sharedPreferences.getString("taxiID", DEFAULT);
        String phoneNumber = sharedPreferences.getString("phoneNumber", DEFAULT);
        boolean allowpsgcontact = sharedPreferences.getBoolean("allowpsgcontact", false);
        sharedPreferences.getString("carlicense", DEFAULT);
        // The car plate shown comes from carplateformal; the value read under carlicense is not
        // kept.
        String carplateFormal = sharedPreferences.getString("carplateformal", DEFAULT);
        String address = sharedPreferences.getString("address", DEFAULT);
        String province = sharedPreferences.getString("province", DEFAULT);
        String district = sharedPreferences.getString("distrinct", DEFAULT);
        String tambon = sharedPreferences.getString("tambon", DEFAULT);
        String zipcode = sharedPreferences.getString("zipcode", DEFAULT);
        String car_type = sharedPreferences.getString("car_type", DEFAULT);
        int car_color = sharedPreferences.getInt("car_color", 0);
        String car_color_other = sharedPreferences.getString("car_color_other", DEFAULT);
        boolean outbound = sharedPreferences.getBoolean("outbound", false);
        boolean carryon = sharedPreferences.getBoolean("carryon", false);
        boolean english = sharedPreferences.getBoolean("english", false);

        this.taxiCitzNum.setText(taxiCitzNum);
        this.taxiFname.setText(taxi_fname);
        this.taxiLname.setText(taxi_lname);
        // The stored car type is written to both MySharedPreferences slots, and oldCartype is
        // later read back from the first.
        MySharedPreferences.addProfileCarType(getContext(),car_type);
        MySharedPreferences.addCheckProfileCarType(getContext(), car_type);

        Gson gson = new Gson();
        // A missing or empty garageObject string leaves the garage text and cgroup untouched, so
        // the garage check on submit can still block.
        Garage garageObject = gson.fromJson(Shared.loadString("garageObject"), Garage.class);

        if (garageObject != null) {
            cgroup = garageObject.getCgroup();
            garageSelector.setText(garageObject.getCgroupname());
        }

        // A local copy that hides the startObject field; it provides the image names only when no
        // loginObject is stored.
        ChangeStatusWrapper startObject = gson.fromJson(Shared.loadString("startObject"), ChangeStatusWrapper.class);

        setGarageSelector();
        // Stored numbers come without hyphens. "0812345678" becomes "081-2345678" after the first
        // insert and "081-234-5678" after the second; the second index counts the hyphen just
        // added. A hyphen goes in only where the stored digits reach it, so an empty or short
        // number is shown as far as it goes.
        if(phoneNumber.length()<12){
            StringBuilder str = new StringBuilder(phoneNumber);
            System.out.println("string = "+str);
            if (str.length() >= 3) str.insert(3, '-');
            if (str.length() >= 7) str.insert(7, '-');
            phoneNumber = str.toString();
        }
        this.telephoneNumber.setText(phoneNumber);
        this.carLicense.setText(carplateFormal);
        this.taxiID.setText(taxiID);
        this.address.setText(address);
        carColorOther.setText(car_color_other);

        // Provinces are the leading entries with parent ID 0; the loop stops at the first entry
        // with another parent, so provinces must come first in the list.
        for (Address p : AddressZone.getAddress(getActivity())) {
            if (p.getParentID() != 0) break;
            provinces.add(p);
            provinceIDs.add(p.getID());
        }
        provincesSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.showSelector(activity, getString(R.string.text_province), provinces, new Shared.onSelectListener() {
                    @Override
                    public void onInvoke(int index) {
                        provincesSelector.setText(provinces.get(index).getName());
                        initAddrSelectors(provinces.get(index));
                        // Province ID 10 uses the *_bangkok and subdistrict placeholders and
                        // labels, while every other province uses the plain district and tambon
                        // ones. initAddrSelectors chooses the matching labels and alert texts.
                        districtsSelector.setText(provinces.get(index).getID() == 10 ? getString(R.string.text_choose_distrinct_bangkok) : getString(R.string.text_choose_distrinct));
                        tambonsSelector.setText(provinces.get(index).getID() == 10 ? getString(R.string.text_choose_subdistrinct) : getString(R.string.text_choose_tambon));
                        setDistinctSelector(provinces.get(index).getID());
                    }
                });
            }
        });
        if(isChekedLoadProvince == true) {
            final Handler handler = new Handler();
            // Posted with a one-second delay, by which time the selector texts set below hold the
            // stored province and district names that the lookups match against. A screen left
            // before then is skipped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both lookups go by name over the whole address list and take the first
                    // match. The district found is the first entry with that name, whatever
                    // province it falls under.
                    if(isAdded() && AddressZone.getAddress(getActivity()) != null) {
                        Iterator<Address> it = AddressZone.getAddress(getActivity()).iterator();
                        while (it.hasNext()) {
                            Address p = it.next();
                            if (p.getName().equals(provincesSelector.getText().toString())) {
                                setDistinctSelector(p.getID());
                                initAddrSelectors(p);
                                break;
                            }
                        }
                        it = AddressZone.getAddress(getActivity()).iterator();
                        while (it.hasNext()) {
                            Address d = it.next();
                            if (d.getName().equals(districtsSelector.getText().toString())) {
                                setTambonSelector(d.getID());
                                break;
                            }
                        }
                    }
                }
            }, 1000);

        }
        // An empty stored value shows the placeholder text, which submit treats as not chosen.
        if (province.isEmpty()) {
            this.provincesSelector.setText(getString(R.string.text_choose_province));
        } else {
            this.provincesSelector.setText(province);
        }
        if (district.isEmpty()) {
            this.districtsSelector.setText(getString(R.string.text_choose_distrinct));
        } else {
            this.districtsSelector.setText(district);
        }
        if (tambon.isEmpty()) {
            this.tambonsSelector.setText(getString(R.string.text_choose_tambon));
        } else {
            this.tambonsSelector.setText(tambon);
        }
        this.zipcode.setText(zipcode);
        this.carColorOther.setText(sharedPreferences.getString("car_color_other", DEFAULT));
        // Index 14 makes onItemSelected show the free-text colour field, and index 0 is the
        // placeholder.
        this.colors_spinner.setSelection(car_color);
        this.allowcontact_checkbox.setChecked(allowpsgcontact);
        this.outbound_checkbox.setChecked(outbound);
        this.carryon_checkbox.setChecked(carryon);
        this.english_checkbox.setChecked(english);

        LoginDataStatus loginObject = gson.fromJson(Shared.loadString("loginObject"), LoginDataStatus.class);
        // Image names come from the stored login data or, when that is missing, from the stored
        // start data. Each URL is the image endpoint plus "/image/driver/" plus the file name.
        if(loginObject == null){
            carURL =  ApiConstant.getImageEndpoint() + "/image/driver/" + startObject.getImgcar();
            faceURL =  ApiConstant.getImageEndpoint() + "/image/driver/" + startObject.getImgface();
            cardURL =  ApiConstant.getImageEndpoint() + "/image/driver/" + startObject.getImglicence();
        }else{
            carURL =  ApiConstant.getImageEndpoint() + "/image/driver/" + loginObject.getImgcar();
            faceURL =  ApiConstant.getImageEndpoint() + "/image/driver/" + loginObject.getImgface();
            cardURL =  ApiConstant.getImageEndpoint() + "/image/driver/" + loginObject.getImglicence();
        }

        // Only car and face load now; the card image waits until the scroll listener fires.
        initImages(carURL, car_img);
        initImages(faceURL, face_img);


        car_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number passed (2 car, 3 face, 4 licence) tells the dialog which image it
                // acts on; only the car dialog passes true.
                Shared.showDialogPlusItemList(getActivity(), getActivity(), 2, list_extra, true, null);
            }
        });

        face_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.showDialogPlusItemList(getActivity(), getActivity(), 3, list_extra, false, null);
            }
        });
        license_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.showDialogPlusItemList(getActivity(), getActivity(), 4, list_extra, false, null);
            }
        });

        // The snapshot mixes sources. Taxi ID, address, zipcode, area and colour come from the
        // stored values, while phone and plate come from the field text, so the phone is kept in
        // hyphenated form.
        oldTaxiID = taxiID;
        oldTelephoneNumber = telephoneNumber.getText().toString();
        oldCarLicense = carLicense.getText().toString();
        oldAddress = address;
        oldCartype = MySharedPreferences.getProfileCarType(getActivity());
        oldZipCode = zipcode;
        oldProvince = province;
        oldDistrict = district;
        oldTambon = tambon;
        oldCarColor = car_color;
        oldCarColorOther = car_color_other;
        oldAllowPsgContact = allowpsgcontact;
        oldOutbound = outbound;
        oldCarryOn = carryon;
        oldEnglish = english;
        // Read again rather than reusing garageObject, so it reflects the stored garage at this
        // point.
        oldGarageObject = gson.fromJson(Shared.loadString("garageObject"), Garage.class);
    }
    /**
     * Loads the licence image lazily. Every downward scroll step and every exact arrival at the
     * bottom starts a new load, and since the load skips the caches each one fetches the image
     * again.
     */
    private void initSetUpLoadMore(){

        if (scrollView_profile != null) {
            scrollView_profile.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // on scroll change we are checking when users scroll as bottom.
                    if(scrollY > oldScrollY) {
                        Log.i("POP", "Scroll DOWN");
                        initImagesCard(cardURL, license_img);
                    }
                    if(scrollY < oldScrollY) {
                        Log.i("POP", "Scroll UP");
                    }
                    if(scrollY == 0) {
                        Log.i("POP", "TOP SCROLL");
                    }
                    // The bottom is reached when scrollY equals content height minus viewport
                    // height; with content 2000 and viewport 800, that is 1200.
                    if (scrollY == ( v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        Log.i("POP", "BOTTOM SCROLL");
                        initImagesCard(cardURL, license_img);
                    }
                }
            });
        }

    }
    /**
     * Sets the picker titles and the alert texts that submit shows. Province ID 10 gets the
     * bangkok and subdistrict strings, and any other ID gets the district and tambon ones.
     */
    private void initAddrSelectors(Address p) {
        if (p.getID() == 10) {
            district = getString(R.string.text_distrinct_bangkok);
            tambon = getString(R.string.text_subdistrict);
            alertDistrict = getString(R.string.dialog_alert_district_bangkok_not_choose);
            alertTambon = getString(R.string.dialog_alert_subdistrict_not_choose);
        } else {
            district = getString(R.string.text_distrinct);
            tambon = getString(R.string.text_tambon);
            alertDistrict = getString(R.string.dialog_alert_district_not_choose);
            alertTambon = getString(R.string.dialog_alert_tambon_not_choose);
        }
        districtText.setText(district);
        tambonText.setText(tambon);
    }

    public void pickImage() {

        // Starts the system image picker with request code 2.
        Intent intent2 = new Intent(Intent.ACTION_PICK);
        intent2.setType("image/*");
        startActivityForResult(intent2, 2);

    }

    /**
     * Memory and disk caching are both off, so each call fetches the image again. The view is
     * cleared first so the old picture does not show while the new one loads.
     */
    private void initImages(String imageURL, ImageView view) {
        view.setImageResource(0);
        Glide.with(activity)
                .load(imageURL)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_load_error)
                .crossFade()
                .centerCrop()
                .into(view);
    }

    /**
     * Same uncached load as initImages, but with no placeholder or error drawable, so the view
     * stays blank until the load succeeds.
     */
    private void initImagesCard(String imageURL, ImageView view) {
        view.setImageResource(0);
        Glide.with(activity)
                .load(imageURL)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .crossFade()
                .centerCrop()
                .into(view);
    }


    /**
     * Any exception from the load, including one from a null image URI, is caught and only
     * printed.
     */
    public static void setPhoto(Uri image,String path, int requestCode,ImageView view) {
        try {
            Glide.with(activity)
                    .load(image.toString())
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the resolver returns no cursor, the URI's own path is used. Otherwise the DATA column
     * of the first row gives the file path.
     */
    public static String getPath(Uri uri) {
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        String path = null;
        if (cursor == null)
            path = uri.getPath();
        else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(idx);
        }
        return path;
    }

    private static void setPhoto(Bitmap image, String path, int requestCode, ImageView view) {
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(image);
    }

    /**
     * Keeps the bitmap's size and clips it to a centred circle whose radius is half the shorter
     * side. For 200 by 100 that is centre (99.5, 49.5) and radius 50. Outside the circle the
     * ARGB_8888 result stays transparent.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        int targetWidth = bitmap.getWidth();
        int targetHeight = bitmap.getHeight();
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2, ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth), ((float) targetHeight)) / 2), Path.Direction.CCW);
        canvas.clipPath(path);

        Bitmap sourceBitmap = bitmap;
        canvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth, targetHeight), null);
        return targetBitmap;
    }

    @Subscribe
    public void onGetAllCityGarageResponseEvent(final GetAllCityGarageResponseEvent event) {

        // The list is replaced only on success, but the Shared dialog is dismissed either way.
        if (event.getResult().isSuccess()) {

            allCityGarages.clear();
            allCityGarages.addAll(event.getResult().getData());
        }
        Shared.dismissDialog();
    }
    @Subscribe
    public void onGetAllGarageResponseEvent(final GetAllGarageResponseEvent event) {
        // On success the car-type list is replaced and a fresh layout manager and adapter are set.
        // Each response adds one more divider decoration to the same RecyclerView.
        if (event.getResult().isSuccess()) {
            carTypeList = event.getResult().getCartype();
            RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(getContext());
            recyclerViewCayType.setLayoutManager(recyclerLayoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewCayType.getContext(),
                    ((LinearLayoutManager) recyclerLayoutManager).getOrientation());
            recyclerViewCayType.addItemDecoration(dividerItemDecoration);
            AdapterProfileCartype recyclerViewAdapter = new AdapterProfileCartype(getContext(), carTypeList);
            recyclerViewCayType.setAdapter(recyclerViewAdapter);

        }
    }
    @Subscribe
    public void onFailueGetAllGarageResponseEvent(final FailureAllGarageResponseEvent event){
        // On failure one entry whose th is KEYWORD_CONNECT is appended to the existing list, so
        // repeated failures add one such entry each.
        GetAllGarage getAllGarage  = new GetAllGarage();
        getAllGarage.setTh(MySharedPreferences.KEYWORD_CONNECT);
        carTypeList.add(getAllGarage );
        RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewCayType.setLayoutManager(recyclerLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewCayType.getContext(),
                ((LinearLayoutManager) recyclerLayoutManager).getOrientation());
        recyclerViewCayType.addItemDecoration(dividerItemDecoration);
        AdapterProfileCartype recyclerViewAdapter = new AdapterProfileCartype(getContext(), carTypeList);
        recyclerViewCayType.setAdapter(recyclerViewAdapter);
    }

    /**
     * doInBackground returns uploadFile's empty string, and the pre, progress and post hooks add
     * nothing beyond the base AsyncTask.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        public final static String IMAGE_DIRECTORY_NAME = "Android File Upload";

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

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = "";
            return responseString;
        }
        long totalSize = 0;
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

}
