/*
 * Mutable holder of route request settings: the travel mode, the waypoints, the indoor floors and
 * indoor type, and boolean flags for what a response should include. The accessors only read and
 * write fields, with no checks. A list passed to a setter is stored as that same reference, so
 * later changes the caller makes to the list show through the getter.
 */
package com.torrovan.sam.engine.navigation;

import java.util.List;

import net.osmand.data.LatLon;

public class NavigationRequestOption {
    /**
     * Defaults to driving; setMode stores whatever it is given, including null.
     */
    private RouteMode mode            = RouteMode.DRIVING;
    /**
     * Has no default and stays null until setWaypoints is called, so readers must handle null.
     */
    private List<LatLon> waypoints;
    /**
     * Null until set, like waypoints.
     */
    private List<Integer> indoorFloors;
    /**
     * Defaults to NORMAL, which serializes as "normal" through toString.
     */
    private IndoorType indoorType     = IndoorType.NORMAL;
    /**
     * Steps, instruction and action start true; encoded, traffic, bounds and alternatives start
     * false.
     */
    private boolean steps             = true;
    private boolean encoded           = false;
    private boolean traffic           = false;
    private boolean bounds            = false;
    private boolean alternatives      = false;
    private boolean instruction       = true;
    private boolean action            = true;

    public RouteMode getMode() {
        return mode;
    }

    public void setMode(RouteMode mode) {
        this.mode = mode;
    }

    public List<LatLon> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(List<LatLon> waypoints) {
        this.waypoints = waypoints;
    }

    public List<Integer> getIndoorFloors() {
        return indoorFloors;
    }

    public void setIndoorFloors(List<Integer> indoorFloors) {
        this.indoorFloors = indoorFloors;
    }

    public IndoorType getIndoorType() {
        return indoorType;
    }

    public void setIndoorType(IndoorType indoorType) {
        this.indoorType = indoorType;
    }

    public boolean isSteps() {
        return steps;
    }

    public void setSteps(boolean steps) {
        this.steps = steps;
    }

    public boolean isEncoded() {
        return encoded;
    }

    public void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }

    public boolean isTraffic() {
        return traffic;
    }

    public void setTraffic(boolean traffic) {
        this.traffic = traffic;
    }

    public boolean isBounds() {
        return bounds;
    }

    public void setBounds(boolean bounds) {
        this.bounds = bounds;
    }

    public boolean isAlternatives() {
        return alternatives;
    }

    public void setAlternatives(boolean alternatives) {
        this.alternatives = alternatives;
    }

    public boolean isInstruction() {
        return instruction;
    }

    public void setInstruction(boolean instruction) {
        this.instruction = instruction;
    }

    public boolean isAction() {
        return action;
    }

    public void setAction(boolean action) {
        this.action = action;
    }
}
