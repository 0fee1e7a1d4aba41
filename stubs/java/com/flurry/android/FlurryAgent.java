// Stand-in for the Flurry analytics SDK: there is no Flurry service here, so logged events
// are only kept in memory, as "name {params}".
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {

    private static final List<String> EVENTS = new ArrayList<String>();

    public static void init(Context context, String apiKey) {
    }

    public static synchronized void onEvent(String eventName, Map<String, String> parameters) {
        EVENTS.add(eventName + " " + parameters);
    }

    public static synchronized List<String> events() {
        return new ArrayList<String>(EVENTS);
    }
}
