/*
 * Public-field holder for one attribute's mode, value, display text, selection flag and display
 * field ids.
 */
package com.torrovan.taxiapp.service.model;

import org.json.JSONArray;

public class AttributeValue {
    public String mode;
    public String value;
    public String display;
    public boolean isSelect;
    public JSONArray displayFieldID;

}
