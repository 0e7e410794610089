package com.torrovan.taxiapp;

import java.util.Observable;

/**
 * Hands each new Location from LocationReceiver to the observing screens.
 */
public class ObservableObject extends Observable {

    private static final ObservableObject instance = new ObservableObject();

    public static ObservableObject getInstance() {
        return instance;
    }

    private ObservableObject() {
    }

    public void updateValue(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
