package com.torrovan.taxiapp;

import org.junit.After;
import org.junit.Before;

/** A test of the app's screens: frames paced by the test's clock, and every screen it opened closed after it. */
abstract class ScreenTest {

    @Before
    public void pace() {
        Driver.pace();
    }

    @After
    public void closeScreens() {
        Driver.closeAll();
    }
}
