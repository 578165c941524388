/*
 * Converts a bean to a string map through Gson's JSON tree, so the keys are the SerializedName
 * names.
 */
package com.valmelor.sdk.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

/**
 * A bean's form fields for the server, named as in its JSON form; unset text fields are left out.
 */
final class FormFields {

    private FormFields() {
    }

    static Map<String, Object> of(Object bean) {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : new Gson().toJsonTree(bean).getAsJsonObject().entrySet()) {
            // Every value becomes text: an int price of 600 becomes "600", and int fields always
            // appear, as "0" when unset.
            map.put(entry.getKey(), entry.getValue().getAsString());
        }
        return map;
    }
}
