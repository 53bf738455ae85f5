package com.telsarix.v3mobileplus.interfaces.parser.json;

import org.json.JSONException;

/**
 * JSON object of the SDK. A text that does not parse, or a missing key, throws an unchecked
 * IllegalArgumentException instead of JSONException.
 */
public class JSONObject {

    private final org.json.JSONObject json;

    public JSONObject(String source) {
        try {
            json = new org.json.JSONObject(source);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public String getString(String name) {
        try {
            return json.getString(name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
