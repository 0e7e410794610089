/*
 * Holds optional Google Plus and Facebook login data, together with a map of extra named values
 * that have no dedicated field.
 */
package com.torrovan.taxiapp.service.wrapper;

import java.util.HashMap;
import java.util.Map;

public class AuthData {

    private GooglePlusData googlePlusData;

    private FacebookData facebookData;

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public GooglePlusData getGooglePlusData() {
        return googlePlusData;
    }

    public void setGooglePlusData(GooglePlusData googlePlusData) {
        this.googlePlusData = googlePlusData;
    }

    public FacebookData getFacebookData() {
        return facebookData;
    }

    public void setFacebookData(FacebookData facebookData) {
        this.facebookData = facebookData;
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes to it show up in this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Stores the value under the given name; a repeated name replaces the earlier value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
