/*
 * Parses JSON into the given class, creating a new Gson for each call.
 */
package com.ixriza.sdk.social.util;

import com.google.gson.Gson;

public class GsonUtil {
    public static<T> T pareModel(Class<T> tClass, String jsonstring) {
        Gson gson = new Gson();
        return gson.fromJson(jsonstring, tClass);
    }

}
