/*
 * Binds the registration form's views under a root view into RegisterTaxiActivity's fields and
 * attaches debounced click listeners that call four of its handlers, then undoes both in unbind.
 * The one-argument constructor takes that root from the activity window's decor view. Every lookup
 * here is a required one, so a layout missing any of these ids fails while the binding is
 * constructed instead of leaving a field null. The four clickable views are also held in private
 * fields, because unbind needs them to remove listeners after the target's fields are nulled.
 */
package com.torrovan.taxiapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterTaxiActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind treats null as proof that the bindings were
   * already cleared.
   */
  private RegisterTaxiActivity target;

  /**
   * These four views are kept only so unbind can take their click listeners off.
   */
  private View garageSectionView;

  private View onBtnView;

  private View moreColorsView;

  private View acceptDisclaimerView;

  @UiThread
  public RegisterTaxiActivity_ViewBinding(RegisterTaxiActivity target) {
    // Searching from the decor view covers the window's whole hierarchy, not just the content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterTaxiActivity_ViewBinding(final RegisterTaxiActivity target, View source) {
    // The target is stored before any lookup, but if a required view is missing the constructor
    // throws and the binding is never returned.
    this.target = target;

    View view;
    target.car_img_sample_layout = Utils.findRequiredViewAsType(source, R.id.car_img_sample_layout, "field 'car_img_sample_layout'", LinearLayout.class);
    target.face_img_sample_layout = Utils.findRequiredViewAsType(source, R.id.face_img_sample_layout, "field 'face_img_sample_layout'", LinearLayout.class);
    // One lookup serves both the field and the click handler, and the description names both so a
    // failure message points at either binding.
    view = Utils.findRequiredView(source, R.id.garage_section, "field 'garageSection' and method 'performSelectGarage'");
    // castView checks that the view found is a LinearLayout and fails with the field description
    // if not.
    target.garageSection = Utils.castView(view, R.id.garage_section, "field 'garageSection'", LinearLayout.class);
    garageSectionView = view;
    // Debounced, so rapid repeat taps on the garage section are dropped rather than each calling
    // performSelectGarage.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.performSelectGarage();
      }
    });
    target.garageProvinceSection = Utils.findRequiredViewAsType(source, R.id.garage_province_section, "field 'garageProvinceSection'", LinearLayout.class);
    // The three description layouts sit alongside the face, car and license images bound just
    // below.
    target.faceDescription = Utils.findRequiredViewAsType(source, R.id.face_img_description, "field 'faceDescription'", RelativeLayout.class);
    target.carDescription = Utils.findRequiredViewAsType(source, R.id.car_img_description, "field 'carDescription'", RelativeLayout.class);
    target.licenseDescription = Utils.findRequiredViewAsType(source, R.id.license_img_description, "field 'licenseDescription'", RelativeLayout.class);
    target.car_img = Utils.findRequiredViewAsType(source, R.id.car_img, "field 'car_img'", ImageView.class);
    target.face_img = Utils.findRequiredViewAsType(source, R.id.face_img, "field 'face_img'", ImageView.class);
    target.sample_card_img = Utils.findRequiredViewAsType(source, R.id.sample_card_img, "field 'sample_card_img'", ImageView.class);
    target.sample_text_card = Utils.findRequiredViewAsType(source, R.id.sample_text_card, "field 'sample_text_card'", TextView.class);
    target.license_img = Utils.findRequiredViewAsType(source, R.id.license_img, "field 'license_img'", ImageView.class);
    // The submit button is stored as a field and also wired to sendData; debouncing keeps a burst
    // of taps from calling sendData for each one.
    view = Utils.findRequiredView(source, R.id.on_btn, "field 'on_Btn' and method 'sendData'");
    target.on_Btn = Utils.castView(view, R.id.on_btn, "field 'on_Btn'", Button.class);
    onBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendData();
      }
    });
    target.taxiCitzNum = Utils.findRequiredViewAsType(source, R.id.taxi_citizen_num, "field 'taxiCitzNum'", EditText.class);
    // The province, district, tambon and garage selectors are bound as EditText, not Spinner; only
    // colorsSpinner is a real Spinner.
    target.garageProvinceSelector = Utils.findRequiredViewAsType(source, R.id.garage_province_dropdown, "field 'garageProvinceSelector'", EditText.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.username, "field 'userName'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.taxiFname = Utils.findRequiredViewAsType(source, R.id.taxi_fname, "field 'taxiFname'", EditText.class);
    target.taxiLname = Utils.findRequiredViewAsType(source, R.id.taxi_lname, "field 'taxiLname'", EditText.class);
    target.taxiID = Utils.findRequiredViewAsType(source, R.id.identity_number, "field 'taxiID'", EditText.class);
    target.telephoneNumber = Utils.findRequiredViewAsType(source, R.id.telephone_number, "field 'telephoneNumber'", EditText.class);
    target.carColorOther = Utils.findRequiredViewAsType(source, R.id.car_color_other, "field 'carColorOther'", EditText.class);
    target.carLicense = Utils.findRequiredViewAsType(source, R.id.car_license, "field 'carLicense'", EditText.class);
    target.currentAddres = Utils.findRequiredViewAsType(source, R.id.current_address, "field 'currentAddres'", EditText.class);
    target.zipCode = Utils.findRequiredViewAsType(source, R.id.zipcode, "field 'zipCode'", EditText.class);
    // The Spinner bound here is the one that the moreColors icon's handler, performSpinnerClick,
    // is named after.
    target.colorsSpinner = Utils.findRequiredViewAsType(source, R.id.colors_spinner, "field 'colorsSpinner'", Spinner.class);
    target.provincesSelector = Utils.findRequiredViewAsType(source, R.id.province_dropdown, "field 'provincesSelector'", EditText.class);
    target.districtText = Utils.findRequiredViewAsType(source, R.id.district_text, "field 'districtText'", TextView.class);
    target.districtsSelector = Utils.findRequiredViewAsType(source, R.id.district_dropdown, "field 'districtsSelector'", EditText.class);
    target.tambonText = Utils.findRequiredViewAsType(source, R.id.tambon_text, "field 'tambonText'", TextView.class);
    target.tambonsSelector = Utils.findRequiredViewAsType(source, R.id.tambon_dropdown, "field 'tambonsSelector'", EditText.class);
    target.garageSelector = Utils.findRequiredViewAsType(source, R.id.garage_dropdown, "field 'garageSelector'", EditText.class);
    // Same pattern as the other clickable views: one lookup for the field and the handler, then a
    // type check in castView.
    view = Utils.findRequiredView(source, R.id.more_colors_ic, "field 'moreColors' and method 'performSpinnerClick'");
    target.moreColors = Utils.castView(view, R.id.more_colors_ic, "field 'moreColors'", ImageView.class);
    moreColorsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.performSpinnerClick();
      }
    });
    // The four checkboxes are bound as fields only, with no click listeners set up in this class.
    target.allow_contact_checkbox = Utils.findRequiredViewAsType(source, R.id.allow_contact_checkbox, "field 'allow_contact_checkbox'", CheckBox.class);
    target.outbound_checkbox = Utils.findRequiredViewAsType(source, R.id.outbound_checkbox, "field 'outbound_checkbox'", CheckBox.class);
    target.carryon_checkbox = Utils.findRequiredViewAsType(source, R.id.carryon_checkbox, "field 'carryon_checkbox'", CheckBox.class);
    target.english_checkbox = Utils.findRequiredViewAsType(source, R.id.english_checkbox, "field 'english_checkbox'", CheckBox.class);
    // The disclaimer text is both stored and made tappable, calling showDisclaimer.
    view = Utils.findRequiredView(source, R.id.accept_disclaimer_text, "field 'acceptDisclaimer' and method 'showDisclaimer'");
    target.acceptDisclaimer = Utils.castView(view, R.id.accept_disclaimer_text, "field 'acceptDisclaimer'", TextView.class);
    acceptDisclaimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDisclaimer();
      }
    });
    // The field name differs from the layout id cartype_lst; the id is what the lookup uses.
    target.packageRecyclerView = Utils.findRequiredViewAsType(source, R.id.cartype_lst, "field 'packageRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local before clearing the field lets the rest of the method keep using
    // it while any later call hits the guard.
    RegisterTaxiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, code in the activity that reads any of these fields sees null.
    target.car_img_sample_layout = null;
    target.face_img_sample_layout = null;
    target.garageSection = null;
    target.garageProvinceSection = null;
    target.faceDescription = null;
    target.carDescription = null;
    target.licenseDescription = null;
    target.car_img = null;
    target.face_img = null;
    target.sample_card_img = null;
    target.sample_text_card = null;
    target.license_img = null;
    target.on_Btn = null;
    target.taxiCitzNum = null;
    target.garageProvinceSelector = null;
    target.userName = null;
    target.password = null;
    target.taxiFname = null;
    target.taxiLname = null;
    target.taxiID = null;
    target.telephoneNumber = null;
    target.carColorOther = null;
    target.carLicense = null;
    target.currentAddres = null;
    target.zipCode = null;
    target.colorsSpinner = null;
    target.provincesSelector = null;
    target.districtText = null;
    target.districtsSelector = null;
    target.tambonText = null;
    target.tambonsSelector = null;
    target.garageSelector = null;
    target.moreColors = null;
    target.allow_contact_checkbox = null;
    target.outbound_checkbox = null;
    target.carryon_checkbox = null;
    target.english_checkbox = null;
    target.acceptDisclaimer = null;
    target.packageRecyclerView = null;

    // The private view fields are untouched by the nulling above, so the listeners can still be
    // removed here.
    garageSectionView.setOnClickListener(null);
    garageSectionView = null;
    onBtnView.setOnClickListener(null);
    onBtnView = null;
    moreColorsView.setOnClickListener(null);
    moreColorsView = null;
    acceptDisclaimerView.setOnClickListener(null);
    // After this line the binding holds no views and no activity, and a further unbind throws.
    acceptDisclaimerView = null;
  }
}
