/*
 * Drives the main activity's drawer screens as driver1: the balance pages and top-up page,
 * notifications, invite pages, the about children, the car-broken report, and settings with its
 * language screen. Each test logs in or starts on duty, opens a drawer item, and finds its
 * fragment. It then polls the views or driver1's server record until the expected change shows,
 * since loads and uploads finish in the background. rec parses that record as JSON for these
 * checks. drawScreen lays out and draws the whole window to show the screen still renders.
 */
package com.torrovan.taxiapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.fragment.navdrawer.AboutUsFragment;
import com.torrovan.taxiapp.fragment.navdrawer.AnnouncementFragment;
import com.torrovan.taxiapp.fragment.navdrawer.CarBrokenFragment;
import com.torrovan.taxiapp.fragment.navdrawer.CheckBalanceFragment;
import com.torrovan.taxiapp.fragment.navdrawer.ContactFragment;
import com.torrovan.taxiapp.fragment.navdrawer.InvitePassengerFragment;
import com.torrovan.taxiapp.fragment.navdrawer.InviteTaxiFragment;
import com.torrovan.taxiapp.fragment.navdrawer.NotificationFragment;
import com.torrovan.taxiapp.fragment.navdrawer.SettingFragment;
import com.torrovan.taxiapp.fragment.navdrawer.TabBalanceFragment;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.utility.Shared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawer items 3-10 (10: settings and its language screen), driven as driver1 against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest extends DrawerTestBase {

    /** driver1's record on the server. */
    static com.google.gson.JsonObject rec() throws Exception {
        // Fetches the record afresh on each call, so a polling caller sees every server change.
        // getAsJsonObject throws if the record is not a JSON object.
        return new com.google.gson.JsonParser().parse(StandInServer.driverRecord(Driver.D1)).getAsJsonObject();
    }

    @Test
    public void balanceShowsTodaysTopUpFilteredByDateAndTypeAndOpensTheTopUpPage() throws Exception {
        loginAsDriver1();
        // The credit is added before the item opens, so the balance pages load with this top-up
        // already on the server.
        StandInServer.addCredit(Driver.D1, 50);
        openDrawerItem(3);
        final ViewPager pager = shown(TabBalanceFragment.class).getView().findViewById(R.id.pager);
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                // The pager is ready once both pages are attached. Page 0 holds the balance list
                // and its filters, and page 1 holds the add-credit button.
                return pager.getChildCount() == 2;
            }
        });
        final View v = pager.getChildAt(0);
        final Spinner date = v.findViewById(R.id.spinnerDate), type = v.findViewById(R.id.spinner_type);
        final ListView list = v.findViewById(R.id.lv_balance);
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                // Seven date choices and a balance of 550 must both show before filtering, so the
                // filters act on loaded data.
                return date.getAdapter().getCount() == 7 && "550".equals(text(v, R.id.txt_balance));
            }
        });
        // Date item 0 with type item 1 must leave one row in the list; switching to type item 2
        // must instead make linearlayout_show visible.
        date.setSelection(0);
        type.setSelection(1);
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        type.setSelection(2);
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                return v.findViewById(R.id.linearlayout_show).getVisibility() == View.VISIBLE;
            }
        });
        pager.setCurrentItem(1);
        // Idling lets the pager settle on page 1 before its button is tapped.
        idle();
        pager.getChildAt(1).findViewById(R.id.btnAddCredit).performClick();
        Intent i = Driver.nextStarted(AddCreditActivity.class);
        AddCreditActivity page = Driver.open(AddCreditActivity.class, i).get();
        // The top-up page is a WebView, the first child of the content view; its URL must be
        // API_URL_CREDIT followed by the value of Driver.D1.
        String url = shadowOf((WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        assertEquals(ApiConstant.API_URL_CREDIT + Driver.D1, url);
        /* left through the drawer, the pages go with their screen; back again, they show */
        openDrawerItem(10);
        for (android.support.v4.app.Fragment f : taxi.getSupportFragmentManager().getFragments()) assertFalse(f instanceof CheckBalanceFragment);
        openDrawerItem(3);
        final ViewPager again = shown(TabBalanceFragment.class).getView().findViewById(R.id.pager);
        Driver.await(() -> again.getChildCount() == 2);
    }

    @Test
    public void notificationsSyncListDeleteOpenAndTheNewMessageDot() throws Exception {
        loginAsDriver1();
        openDrawerItem(4);
        final ListView list = shown(NotificationFragment.class).getView().findViewById(R.id.listView1);
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter may not be set until the sync has run, so null is checked before the
                // count.
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        // The local database must hold the same two messages the list shows.
        final DBHelper db = new DBHelper(taxi);
        assertEquals(2, db.getNotificationList().size());
        // Opening item 0 must mark it READ both on the server and in the local database; the id
        // comes from the detail intent's ID extra.
        list.performItemClick(null, 0, 0);
        Intent detail = Driver.nextStarted(NotificationDetailActivity.class);
        final String id = detail.getStringExtra("ID");
        NotificationDetailActivity d = Driver.open(NotificationDetailActivity.class, detail).get();
        Driver.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return String.valueOf(rec().get("notifications")).contains("READ");
            }
        });
        assertEquals("READ", db.getNotification(id).getStatus());
        // Tapping the image must open ShowImageActivity with a notification image URL.
        d.findViewById(R.id.baseImage).performClick();
        assertTrue(Driver.nextStarted(ShowImageActivity.class).getStringExtra("imageURL").contains("/image/notification/"));
        list.performItemClick(null, 1, 1);
        Intent deleted = Driver.nextStarted(NotificationDetailActivity.class);
        /* swipe's delete button, then the confirmation */
        java.lang.reflect.Field f = com.baoyz.swipemenulistview.SwipeMenuListView.class.getDeclaredField("onMenuItemClickListener");
        f.setAccessible(true);
        ((com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener) f.get(list)).onMenuItemClick(1, null, 0);
        idle();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, db.getNotificationList().size());
        Driver.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return String.valueOf(rec().get("notifications")).contains("DELETED");
            }
        });
        /* the deleted message's detail, opened later (as from its notification), closes */
        assertTrue(Driver.open(NotificationDetailActivity.class, deleted).get().isFinishing());
        // Back leaves the notifications; a NEW_NOTIFICATION message on UI_UPDATE_BROADCAST must
        // then show the indicator dot on the main screen.
        taxi.onBackPressed();
        idle();
        taxi.sendBroadcast(new Intent("UI_UPDATE_BROADCAST").putExtra("MESSAGE", "NEW_NOTIFICATION"));
        idle();
        assertEquals(View.VISIBLE, taxi.findViewById(R.id.indicator_btn).getVisibility());
    }

    @Test
    public void invitePagesOpenOnTheServer() throws Exception {
        loginAsDriver1();
        // Items 6 and 7 each load their invite page into their own WebView when the link label is
        // tapped; the URL is the server base plus the page path.
        openDrawerItem(6);
        View v = shown(InviteTaxiFragment.class).getView();
        v.findViewById(R.id.linkLabel).performClick();
        assertEquals(StandInServer.url() + "/invite-taxi/", shadowOf((WebView) v.findViewById(R.id.webview)).getLastLoadedUrl());
        openDrawerItem(7);
        v = shown(InvitePassengerFragment.class).getView();
        v.findViewById(R.id.linkLabel).performClick();
        WebView web = v.findViewById(R.id.webview);
        assertEquals(StandInServer.url() + "/invite/", shadowOf(web).getLastLoadedUrl());
        /* one back on the web view, which holds three pages, goes one page back */
        for (String page : new String[] {"a", "b", "c"}) shadowOf(web).pushEntryToHistory(StandInServer.url() + "/invite/" + page);
        // The back-key listener is private to View, so it is read through mListenerInfo. Both the
        // down and the up events are sent, and exactly one goBack must result.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void aboutGuidesAnnouncementAboutUsAndContact() throws Exception {
        loginAsDriver1();
        // About children 0 and 1 open dialogs, found by their text; children 2 to 4 show
        // fragments.
        openAboutChild(0);
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                return dialogShows("How to install");
            }
        });
        openAboutChild(1);
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                return dialogShows("How to use");
            }
        });
        openAboutChild(2);
        final View a = shown(AnnouncementFragment.class).getView();
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.announcement_topic).equals("Welcome");
            }
        });
        openAboutChild(3);
        // The version goes through text_version, so 1.2.3 is expected inside that same template.
        assertEquals(taxi.getString(R.string.text_version, "1.2.3"), text(shown(AboutUsFragment.class).getView(), R.id.about_version));
        openAboutChild(4);
        View c = shown(ContactFragment.class).getView();
        ((EditText) c.findViewById(R.id.comment_edt)).setText("Map is slow");
        c.findViewById(R.id.submit_btn).performClick();
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                return dialogShows(taxi.getString(R.string.text_thanks_for_comment));
            }
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void carBrokenReportAndCancel() throws Exception {
        // Native graphics mode lets drawScreen draw into real bitmaps.
        loginAsDriver1();
        openDrawerItem(5);
        View v = shown(CarBrokenFragment.class).getView();
        v.findViewById(R.id.wheel_rd_btn).performClick();
        /* two photos, as the camera returns them (TaxiActivity's codes 11 and 22) */
        CarBrokenFragment.imageUri = DrawerProfileTest.photo();
        shadowOf(taxi).callOnActivityResult(11, android.app.Activity.RESULT_OK, null);
        CarBrokenFragment.imageUri = DrawerProfileTest.photo();
        shadowOf(taxi).callOnActivityResult(22, android.app.Activity.RESULT_OK, null);
        v.findViewById(R.id.report_btn).performClick();
        Driver.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The report uploads in the background; the record is polled until broken holds
                // both images.
                return rec().has("broken") && rec().getAsJsonObject("broken").getAsJsonArray("images").size() == 2;
            }
        });
        /* a call-centre job taken meanwhile: the job screen's drawer shows the report with its photos */
        StandInServer.addCallCentreOffer(Driver.D1, "Central World", "Don Mueang Airport", "", "0891112222", 40);
        Driver.open(TaxiFloatingAlertActivity.class, Driver.nextStarted(TaxiFloatingAlertActivity.class));
        Driver.await(() -> Shared.dialogPassengerCall != null && Shared.dialogPassengerCall.isShowing());
        Shared.dialogPassengerCall.findViewById(R.id.dialong_ok).performClick();
        ActivityController<TaxiMapActivity> job = Driver.open(TaxiMapActivity.class, Driver.nextStarted(TaxiMapActivity.class));
        // The job screen's own drawer opens item 5 here, and the static remove1 view must be
        // visible on it.
        openDrawerItem(job.get(), 5);
        assertEquals(View.VISIBLE, CarBrokenFragment.remove1.getVisibility());
        Driver.close(job);
        /* left for the balance, reopened and drawn, then back (the report stays) and reopened: the screen still draws */
        openDrawerItem(3);
        openDrawerItem(5);
        drawScreen();
        taxi.onBackPressed();
        idle();
        openDrawerItem(5);
        drawScreen();
        v = shown(CarBrokenFragment.class).getView();
        /* a category tapped on and off while the report stands leaves the cancel button usable */
        v.findViewById(R.id.battery_rd_btn).performClick();
        v.findViewById(R.id.battery_rd_btn).performClick();
        assertTrue(v.findViewById(R.id.report_btn).isEnabled());
        // With a report standing, the same button cancels it: broken must leave the record, and
        // drawer item 5 must no longer be active.
        v.findViewById(R.id.report_btn).performClick();
        Driver.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !rec().has("broken");
            }
        });
        idle();
        assertFalse(taxi.navDrawerItems.get(5).getActive());
    }

    /** A Thai device: English shows only once it is chosen. */
    @Test
    @Config(qualifiers = "th")
    public void settingsShowEnglishOnReturnAndTheIntroReset() throws Exception {
        // Starts on duty instead of logging in and sets taxi itself, because the drawer helpers
        // act on that field.
        ActivityController<TaxiActivity> c = Driver.onDuty();
        taxi = c.get();
        idle();
        openDrawerItem(10);
        shown(SettingFragment.class).getView().findViewById(R.id.language_setting_layout).performClick();
        Intent i = Driver.nextStarted(SettingLanguagesActivity.class);
        ActivityController<SettingLanguagesActivity> s = Driver.open(SettingLanguagesActivity.class, i);
        ((ListView) s.get().findViewById(R.id.listview_setting_languages)).performItemClick(null, 0, 0);
        assertTrue(s.get().isFinishing());
        Driver.close(s);
        /* Robolectric's recreate wants the new window's first frame at once: frames run unpaced meanwhile */
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        // The result arrives as cancelled, yet the main screen must still come back in the chosen
        // language. That is why taxi is read again from the controller afterwards.
        shadowOf(taxi).receiveResult(i, android.app.Activity.RESULT_CANCELED, null);
        idle();
        // Frame pacing resumes once the recreate is done.
        Driver.pace();
        taxi = c.get();
        // List is an English word, so finding it shows the recreated screen is now in English.
        assertTrue(shows(taxi.getWindow().getDecorView(), "List"));
        openDrawerItem(10);
        // Toggling the intro reset must make the next dashboard launch show the intro pager again.
        shown(SettingFragment.class).getView().findViewById(R.id.reset_intro_toggle).performClick();
        Driver.close(c);
        ActivityController<DashboardActivity> d = Driver.open(DashboardActivity.class, null);
        assertTrue(d.get().findViewById(R.id.pager) != null);
        Driver.close(d);
    }

    /** Lays the whole screen out at 720x1280 and draws it, as a frame would. */
    void drawScreen() {
        // Drawing into a bitmap runs each view's draw code, so a view that cannot draw throws here
        // instead of passing unseen.
        View screen = taxi.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        screen.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
    }
}
