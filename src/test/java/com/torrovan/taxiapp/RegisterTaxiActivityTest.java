/*
 * Robolectric tests drive RegisterTaxiActivity against StandInServer, and each test starts on a
 * fresh server and device and closes every screen afterwards. The helpers click rows in the latest
 * list dialog and write small PNG files to external storage for photo results. They also open the
 * form once its car-type list has an adapter and fill every field except the photos. The main test
 * fills the three photo slots by camera, custom camera and gallery, submits, reads the new driver
 * record by the id the app saved, and follows TaxiActivity to its pending state. The other tests
 * cover a submit that stops, a draft kept on back, and the terms screen leading to login.
 */
package com.torrovan.taxiapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.service.model.Address;
import com.torrovan.taxiapp.utility.Shared;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.torrovan.taxiapp.AccountTestSupport.await;
import static com.torrovan.taxiapp.AccountTestSupport.awaitStarted;
import static com.torrovan.taxiapp.AccountTestSupport.tap;
import static com.torrovan.taxiapp.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register a taxi: the form, its pickers and photo slots, the draft kept on back; submit → the three uploads → TaxiActivity, pending; a failed submit. Then the terms. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTaxiActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test. photoGoneOrUploadsRefusedStopTheUpload redoes part of this reset
        // by hand between its two submits.
        AccountTestSupport.freshServerAndDevice();
    }

    @After
    public void tearDown() {
        // Also called in the middle of photoGoneOrUploadsRefusedStopTheUpload, so it must be safe
        // to call twice.
        AccountTestSupport.closeAll();
    }

    /** Taps a row of the list dialog on top (the pickers' DialogPlus, the photo slot's DialogPlusItemList). */
    private static void pick(int row) {
        // Reads whichever dialog opened last, so this must follow the tap that opened the picker
        // or photo menu.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // The row index is passed as both position and id, with no view.
        list.performItemClick(null, row, row);
        // Runs the click handlers queued on the main looper, so the next step sees the chosen
        // value.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches rows by the Address name. Every adapter item is cast to Address, so this is only for
     * pickers that list Address objects.
     */
    private static void pick(String name) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The loop does not stop at a match. A name with no match clicks nothing and does not
            // fail here.
            if (((Address) list.getAdapter().getItem(i)).getName().equals(name)) pick(i);
        }
    }

    private static Uri photo() throws Exception {
        // The nanoTime name gives each call its own file, so the photo slots get different Uris.
        File file = new File(Environment.getExternalStorageDirectory(), System.nanoTime() + ".png");
        // Writes a 64×48 RGB image, which is all black because nothing is drawn.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    private static RegisterTaxiActivity openForm() throws Exception {
        final RegisterTaxiActivity form = AccountTestSupport.open(RegisterTaxiActivity.class, null);
        // The car-type adapter arrives later than the activity start. Tests click position 1 of
        // this list, so they wait for it.
        await(() -> ((RecyclerView) form.findViewById(R.id.cartype_lst)).getAdapter() != null);
        return form;
    }

    /** Everything but the photos: the text fields, the address and garage pickers, colour 14 (other) with its text. */
    private static void fillDetails(RegisterTaxiActivity form) {
        type(form, R.id.username, "somsak");
        type(form, R.id.password, "secret12");
        type(form, R.id.taxi_citizen_num, "1100000009994");
        type(form, R.id.taxi_fname, "Somsak");
        type(form, R.id.taxi_lname, "Rakdee");
        type(form, R.id.identity_number, "T900");
        // The main test expects the server to get "0812345678", so the dashes typed here are
        // removed on the way.
        type(form, R.id.telephone_number, "081-234-5678");
        type(form, R.id.car_license, "4กข-5678");
        type(form, R.id.current_address, "5 Rama IV Rd");
        type(form, R.id.zipcode, "10500");
        tap(form, R.id.province_dropdown);
        // Province and district are chosen by name, in that order, before the pickers below.
        pick("กรุงเทพมหานคร");
        tap(form, R.id.district_dropdown);
        pick("พระนคร");
        // Each remaining picker takes its first row.
        for (int picker : new int[]{R.id.tambon_dropdown, R.id.garage_province_dropdown, R.id.garage_dropdown}) {
            tap(form, picker);
            pick(0);
        }
        ((Spinner) form.findViewById(R.id.colors_spinner)).setSelection(14);
        // Lets the selection listener run before the free-text colour is typed.
        shadowOf(Looper.getMainLooper()).idle();
        // The main test expects carcolor to be this text, not a colour from the spinner.
        type(form, R.id.car_color_other, "ทอง");
        ((CheckBox) form.findViewById(R.id.allow_contact_checkbox)).setChecked(true);
    }

    @Test
    public void registerWithThreePhotosWaitsForApproval() throws Exception {
        RegisterTaxiActivity form = openForm();
        ShadowActivity shadow = shadowOf(form);
        // With no photos set, submit stops at an alert showing the face-photo-empty message.
        tap(form, R.id.on_btn);
        assertEquals(form.getString(R.string.dialog_alert_faceImg_empty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Row 0 of the car slot starts ACTION_IMAGE_CAPTURE. The test writes the image to the
        // EXTRA_OUTPUT path itself and returns RESULT_OK with no data, as a camera app would.
        tap(form, R.id.car_img);
        pick(0);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(shot.getPath()));
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        // Row 0 of the face slot opens CustomCameraActivity instead, and its result carries the
        // Uri as data.
        tap(form, R.id.face_img);
        pick(0);
        Intent face = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CustomCameraActivity.class.getName(), face.getComponent().getClassName());
        shadow.receiveResult(face, Activity.RESULT_OK, new Intent().setData(photo()));
        // Row 1 of a slot opens the gallery (ACTION_PICK), and the picked Uri comes back as data.
        tap(form, R.id.license_img);
        pick(1);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo()));
        // Row 2 on a slot that already has a photo opens ShowImageActivity, with the camera's
        // output Uri passed as the "imageUri" string.
        tap(form, R.id.car_img);
        pick(2);
        Intent view = awaitStarted(ShowImageActivity.class);
        assertEquals(shot.toString(), view.getStringExtra("imageUri"));

        fillDetails(form);
        RecyclerView types = form.findViewById(R.id.cartype_lst);
        // Clicks the second car type. The record check below expects "Van".
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        tap(form, R.id.on_btn);
        /* the app keeps the new record's _id */
        await(() -> StandInServer.driverRecord(Shared.loadTaxiID(form)) != null);
        String id = Shared.loadTaxiID(form);
        JsonObject driver = new JsonParser().parse(StandInServer.driverRecord(id)).getAsJsonObject();
        // The identity_number field is sent as taxiID.
        assertEquals("T900", driver.get("taxiID").getAsString());
        assertEquals("ทอง", driver.get("carcolor").getAsString());
        assertEquals("Van", driver.get("cartype").getAsString());
        // The checked allow-contact box is sent as "Y".
        assertEquals("Y", driver.get("allowpsgcontact").getAsString());
        assertEquals("0812345678", driver.get("phone").getAsString());
        // The token in the server record is also stored locally under "token".
        assertEquals(driver.get("token").getAsString(), Shared.loadString("token"));

        // TaxiActivity starts only after the three photo uploads, so the image fields are read
        // after it.
        Intent main = awaitStarted(TaxiActivity.class);
        JsonObject uploaded = new JsonParser().parse(StandInServer.driverRecord(id)).getAsJsonObject();
        for (String kind : new String[]{"car", "face", "licence"}) {
            // Each image field, e.g. imgcar, must start with its kind and an underscore, e.g.
            // "car_".
            assertTrue(uploaded.get("img" + kind).getAsString().startsWith(kind + "_"));
        }
        TaxiActivity taxi = AccountTestSupport.open(TaxiActivity.class, main);
        // A newly registered driver lands on the pending-status layout.
        await(() -> taxi.findViewById(R.id.active_status_pending_layout).isShown());
    }

    /** The form filled in, its photos picked from the gallery: the car's is {@code car}. */
    private static RegisterTaxiActivity filledForm(Uri car) throws Exception {
        RegisterTaxiActivity form = openForm();
        // Fills all three slots through the gallery row. Only the car slot gets the given Uri; the
        // others get fresh files.
        for (int slot : new int[]{R.id.car_img, R.id.face_img, R.id.license_img}) {
            tap(form, slot);
            pick(1);
            // Answers the activity started by this slot's menu click.
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(slot == R.id.car_img ? car : photo()));
        }
        fillDetails(form);
        return form;
    }

    /** Submits the form; the progress dialog closes (the submit stopped) and the main screen was not opened. */
    private static void submitStops(RegisterTaxiActivity form) throws Exception {
        // The dialog read right after the click must be the progress dialog, or the cast fails.
        form.findViewById(R.id.on_btn).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Waits until the submit closes the dialog, whether it failed or was refused.
        await(() -> !progress.isShowing());
        // Drains every activity the application started, and none may be TaxiActivity.
        for (Intent i; (i = shadowOf(form.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null && TaxiActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void serverUnreachableClosesTheProgressDialog() throws Exception {
        RegisterTaxiActivity form = filledForm(photo());
        // Stopped after the form is filled, so the pickers have already loaded their data and only
        // the submit meets the dead server.
        StandInServer.stop();
        submitStops(form);
    }

    /** A car photo gone from the gallery by the time of the upload; uploads the server keeps refusing (a few resends). */
    @Test
    public void photoGoneOrUploadsRefusedStopTheUpload() throws Exception {
        // gone.png is never written, so the car photo cannot be read at upload time.
        submitStops(filledForm(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png"))));
        // Closes the first form and restarts the server so the second submit starts clean.
        AccountTestSupport.closeAll();
        StandInServer.stop();
        StandInServer.start();
        // Makes the server reject every upload, so the app's resends all fail.
        StandInServer.refuseUploads();
        submitStops(filledForm(photo()));
    }

    @Test
    public void backKeepsTheDraftForNextTime() throws Exception {
        RegisterTaxiActivity form = openForm();
        type(form, R.id.username, "somsak");
        type(form, R.id.car_license, "4กข-5678");
        ((CheckBox) form.findViewById(R.id.allow_contact_checkbox)).setChecked(true);
        // Back asks for confirmation first; the positive button finishes the form.
        form.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        // A fresh form shows the earlier values, so the draft is saved on back and restored on
        // open.
        RegisterTaxiActivity again = openForm();
        assertEquals("somsak", ((TextView) again.findViewById(R.id.username)).getText().toString());
        assertEquals("4กข-5678", ((TextView) again.findViewById(R.id.car_license)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.allow_contact_checkbox)).isChecked());
    }

    @Test
    public void termsFromTheFormThenAcceptGoesToLogin() throws Exception {
        RegisterTaxiActivity form = openForm();
        tap(form, R.id.accept_disclaimer_text);
        // Takes the intent that the terms link started, and opens DisclaimerActivity with it.
        Intent terms = shadowOf(form).getNextStartedActivity();
        final DisclaimerActivity disclaimer = AccountTestSupport.open(DisclaimerActivity.class, terms);
        // The terms load after the screen opens, so the title is polled.
        await(() -> ((TextView) disclaimer.findViewById(R.id.disclaimer_title)).getText().toString().equals("Terms of use"));
        assertEquals("By using this app you accept the terms.",
                ((TextView) disclaimer.findViewById(R.id.disclaimer_detail)).getText().toString().trim());
        tap(disclaimer, R.id.accept_btn);
        Intent login = awaitStarted(LoginActivity.class);
        // CLEAR_TASK is set, so login replaces the whole back stack.
        assertFalse((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0);
    }
}
