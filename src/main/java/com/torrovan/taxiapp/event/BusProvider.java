package com.torrovan.taxiapp.event;

import com.squareup.otto.Bus;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The one Otto bus of the app. Screens register on every resume and unregister only when
 * destroyed, so registering an object already registered, and unregistering one that is not,
 * do nothing here instead of throwing.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus() {
        private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

        @Override
        public synchronized void register(Object object) {
            if (registered.add(object)) {
                super.register(object);
            }
        }

        @Override
        public synchronized void unregister(Object object) {
            if (registered.remove(object)) {
                super.unregister(object);
            }
        }
    };

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
