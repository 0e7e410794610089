/*
 * Each setter fills one field and there are no getters, so the field names themselves are the keys
 * that go out; any field never set stays null.
 */
package com.torrovan.taxiapp.service.model;

/**
 * Body of loadconfig: the device and app version asking for the configuration.
 */
public class LoadConfigParam {
    private String _id;
    private String device_id;
    private String version;
    private String platform;
    private String model;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
