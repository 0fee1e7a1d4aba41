/*
 * Sends one snapshot record through a single shared instance: collect wraps the snapshot id, SDK
 * version and a seconds timestamp into a business map and passes it to the common collect path,
 * which caches the signed request before posting it.
 */
package com.ixriza.sdk.support.controller;

import com.ixriza.sdk.common.utils.TimeUtil;
import com.ixriza.sdk.support.constants.HttpConstants;
import com.ixriza.sdk.support.http.ApiHttpClient;
import com.ixriza.sdk.support.http.CommonCollectHandler;

import java.util.HashMap;
import java.util.Map;

public class SnapshotController extends BaseController {

	private static SnapshotController snapshotController;

	public static SnapshotController getInstance() {
		if (snapshotController == null)
			snapshotController = new SnapshotController();
		return snapshotController;
	}

	private SnapshotController() {

	}


	public void collect(String snapshotid, String sdkversion ) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		// The one timestamp goes both into the body as snaptime and to commonCollect, where it
		// becomes the envelope timestamp and the first half of the cache key.
		String timestamp = TimeUtil.getCurrentTimeBySecond();

		requestMap.put("snapshotid", snapshotid);
		requestMap.put("sdkversion", sdkversion);
		requestMap.put("snaptime", timestamp);
		ApiHttpClient.commonCollect(HttpConstants.SNAPSHOT_URL, requestMap, timestamp, new CommonCollectHandler(
				"SnapshotController"));
	}


}
