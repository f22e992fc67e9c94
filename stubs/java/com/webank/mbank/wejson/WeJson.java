// Stand-in for the Webank wejson library (com.webank.mbank.wejson), which no registry serves.
// Hands on to gson.
package com.webank.mbank.wejson;

import com.google.gson.Gson;

public class WeJson {

    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
