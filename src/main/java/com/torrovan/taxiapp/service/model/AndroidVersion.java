package com.torrovan.taxiapp.service.model;

/**
 * One entry of JSONResponse's android array: a name and a version.
 */
public class AndroidVersion {
    private String name;
    private String ver;

    public String getName() {
        return name;
    }

    public String getVer() {
        return ver;
    }
}
