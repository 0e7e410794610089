package com.torrovan.taxiapp.service.model;

/**
 * Body of announcementGet: which announcement to fetch (anntype).
 */
public class Announcement {
    private String anntype;

    public void setAnntype(String anntype) {
        this.anntype = anntype;
    }
}
