/*
 * Travel modes for a route; toString gives the lowercase word, e.g. "walking".
 */
package com.torrovan.sam.engine.navigation;

public enum RouteMode {
    DRIVING("driving"), TRANSIT("transit"), WALKING("walking");
    private final String type;

    RouteMode(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return this.type;
    }
}
