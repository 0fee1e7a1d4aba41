/*
 * Sends a named Flurry event that carries exactly one key/value parameter.
 */
package com.ixriza.sdk.social.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtil {
	
	public static void uploadEvent(String eventName, String eventKey, String eventValue){
		Map<String, String> map = new HashMap<String, String>();
        map.put(eventKey, eventValue);
        FlurryAgent.onEvent(eventName, map);
	}
}
