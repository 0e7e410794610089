/*
 * Checks that, with StandInServer stopped, ApiClient's garage and reserve calls each post only
 * their failure event on the Otto bus. The test registers itself on BusProvider's bus and starts
 * both calls. It then pumps the Robolectric main looper until two events arrive, waits briefly so
 * a late extra event would still be seen, and asserts exactly two failure events. The finally
 * block unregisters the test and restarts the server even when an assertion fails.
 */
package com.torrovan.taxiapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.FailureAllGarageResponseEvent;
import com.torrovan.taxiapp.event.GetAllGarageResponseEvent;
import com.torrovan.taxiapp.event.ReservePassengerFailureEvent;
import com.torrovan.taxiapp.event.ReservePassengerResponseEvent;
import com.torrovan.taxiapp.service.model.BasicValue;
import com.torrovan.taxiapp.service.model.Taxi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** ApiClient: a call that fails posts its failure event and no result event. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final List<Object> events = new ArrayList<>();

    /**
     * All four subscribers, the result events included, record into events, so a stray result
     * event pushes the count past 2.
     */
    @Subscribe
    public void on(GetAllGarageResponseEvent e) { events.add(e); }

    @Subscribe
    public void on(FailureAllGarageResponseEvent e) { events.add(e); }

    @Subscribe
    public void on(ReservePassengerResponseEvent e) { events.add(e); }

    @Subscribe
    public void on(ReservePassengerFailureEvent e) { events.add(e); }

    /**
     * Idling the main looper delivers the posted events. Polling stops after 1000 rounds of 10 ms
     * (about 10 s), and on timeout it returns quietly, so the size assertion is what fails.
     */
    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void failedCallsPostOnlyTheirFailureEvents() throws Exception {
        StandInServer.stop();
        BusProvider.getInstance().register(this);
        try {
            ApiClient client = new ApiClient(RuntimeEnvironment.getApplication());
            client.doGetAllGarage(new BasicValue());
            client.reservePassenger(null, new Taxi("test-device"));
            awaitEvents(2);
            // The extra wait and idle let any event posted after the first two arrive, so a result
            // posted as well as a failure is caught.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, events.size());
            // Arrival order is not fixed: if the reserve failure came first, garage is 1, and
            // index 0 is cast as the reserve event, which throws ClassCastException if it is
            // anything else.
            int garage = events.get(0) instanceof FailureAllGarageResponseEvent ? 0 : 1;
            assertTrue(events.get(garage) instanceof FailureAllGarageResponseEvent);
            assertNotNull(((ReservePassengerFailureEvent) events.get(1 - garage)).getErr());
        } finally {
            BusProvider.getInstance().unregister(this);
            StandInServer.start();
        }
    }
}
