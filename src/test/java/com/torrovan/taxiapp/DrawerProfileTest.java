/*
 * Fills in driver1's profile from drawer item 1 and checks each change in the server record, then
 * reopens the profile to check the district list. The test waits for car types and garages, then
 * sets the phone, address dropdowns, garage, car type, colour and two checkboxes. It picks a car
 * photo through the gallery choice and saves with the on button. The photo helper writes a red
 * PNG, so a red centre pixel in the slot shows the picture was drawn, and native graphics mode
 * makes that pixel real.
 */
package com.torrovan.taxiapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrovan.taxiapp.fragment.navdrawer.ProfileFragment;
import com.torrovan.taxiapp.utility.DialogPlusItemList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drawer item 1 (profile), driven as driver1 against the stand-in server; drawn as a person sees it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerProfileTest extends DrawerTestBase {

    @Test
    public void changedPhoneAddressGarageCarAndCarPhotoReachTheServer() throws Exception {
        loginAsDriver1();
        openDrawerItem(1);
        ProfileFragment f = shown(ProfileFragment.class);
        android.view.View v = f.getView();
        final android.support.v7.widget.RecyclerView types = v.findViewById(R.id.cartype_lst);
        /* the car types and garages answered */
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                return types.getAdapter() != null && types.getAdapter().getItemCount() == 2;
            }
        });
        ((EditText) v.findViewById(R.id.telephone_number)).setText("081-999-9999");
        v.findViewById(R.id.province_dropdown).performClick();
        // Each pick fills the next dropdown's choices, so province, district and tambon must go in
        // this order; the chosen texts are read back for the checks below.
        pick("สมุทรปราการ");
        v.findViewById(R.id.district_dropdown).performClick();
        pick("เมืองสมุทรปราการ");
        v.findViewById(R.id.tambon_dropdown).performClick();
        pick("ปากน้ำ");
        final String province = text(v, R.id.province_dropdown), tambon = text(v, R.id.tambon_dropdown);
        v.findViewById(R.id.garage_province_dropdown).performClick();
        // Garage province item 0, then garage item 1, must store _id_garage as g2.
        pick(0);
        v.findViewById(R.id.garage_dropdown).performClick();
        pick(1);
        // The car-type list is laid out by hand so that row 1 has a view holder to tap; row 1 must
        // be stored as Van.
        types.measure(0, 0);
        types.layout(0, 0, 480, 400);
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutContainer).performClick();
        ((android.widget.Spinner) v.findViewById(R.id.colors_spinner)).setSelection(2);
        idle();
        // One tap each; afterwards outbound must be stored as N and carryon as Y.
        v.findViewById(R.id.outbound_checkbox).performClick();
        v.findViewById(R.id.carryon_checkbox).performClick();
        /* the car photo from the gallery row shows in its slot */
        ImageView car = v.findViewById(R.id.car_img);
        car.performClick();
        Driver.await(() -> ShadowDialog.getLatestDialog() instanceof DialogPlusItemList);
        // Row 1 of the picker is the gallery; the test answers the started activity with the
        // photo's URI.
        pick(1);
        shadowOf(taxi).receiveResult(shadowOf(taxi).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo()));
        Driver.await(() -> {
            // The slot is drawn into a bitmap on each poll; its centre pixel turns red only once
            // the 8x8 red photo is shown.
            Bitmap seen = Bitmap.createBitmap(car.getWidth(), car.getHeight(), Bitmap.Config.ARGB_8888);
            car.draw(new Canvas(seen));
            return seen.getPixel(car.getWidth() / 2, car.getHeight() / 2) == Color.RED;
        });
        v.findViewById(R.id.on_btn).performClick();
        idle();
        // Saving is asynchronous, so the phone is awaited first and the other fields are then read
        // directly.
        Driver.awaitRecord(Driver.D1, "phone", "0819999999");
        assertEquals(province, Driver.record(Driver.D1, "province"));
        assertEquals(tambon, Driver.record(Driver.D1, "tambon"));
        assertEquals("g2", Driver.record(Driver.D1, "_id_garage"));
        assertEquals("Van", Driver.record(Driver.D1, "cartype"));
        assertEquals("เขียว", Driver.record(Driver.D1, "carcolor"));
        assertEquals("N", Driver.record(Driver.D1, "outbound"));
        assertEquals("Y", Driver.record(Driver.D1, "carryon"));
        // The uploaded photo must replace car_driver1.png, so the stored name must change and must
        // not be null.
        Driver.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !"car_driver1.png".equals(Driver.record(Driver.D1, "imgcar"));
            }
        });
        assertNotEquals(null, Driver.record(Driver.D1, "imgcar"));
        /* opened again with no phone stored: the stored province's districts are offered once looked up */
        taxi.getSharedPreferences("taxiDetails", 0).edit().remove("phoneNumber").commit();
        taxi.onBackPressed();
        idle();
        openDrawerItem(1);
        v = shown(ProfileFragment.class).getView();
        // One second of main-looper time lets the district lookup finish before the dropdown
        // opens.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        v.findViewById(R.id.district_dropdown).performClick();
        pick("เมืองสมุทรปราการ");
    }

    /** A small red PNG file, as the camera leaves it. */
    static Uri photo() throws Exception {
        // An 8x8 bitmap filled solid red makes every drawn pixel of the photo red; PNG is
        // lossless, so the quality of 100 has no effect.
        File photo = File.createTempFile("car", ".png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        return Uri.fromFile(photo);
    }
}
