/*
 * Holds an _id and a job_id string, both starting null; the package-private fields let
 * same-package code bypass the accessors.
 */
package com.torrovan.taxiapp.service.model;

public class JobDetailParam {

    String _id;
    String job_id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }
}
