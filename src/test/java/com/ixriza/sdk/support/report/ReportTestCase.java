package com.ixriza.sdk.support.report;

import com.ixriza.sdk.GameTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;

/** Reads what the replacement server collected, and switches its maintenance notice off after each test. */
abstract class ReportTestCase extends GameTestCase {

    @After
    public void endMaintenance() throws Exception {
        admin("maintenance?on=0");
    }

    /** The data of the last collect of this kind ("collect/online"...) the server took, or null. */
    static JSONObject lastCollect(String kind) throws Exception {
        JSONObject all = new JSONObject(admin("reports"));
        JSONArray list = kind.startsWith("push/") ? all.optJSONArray("push") : all.optJSONArray("collects");
        for (int i = list == null ? -1 : list.length() - 1; i >= 0; i--) {
            if (list.getJSONObject(i).getString("kind").equals(kind)) {
                return list.getJSONObject(i).getJSONObject("data");
            }
        }
        return null;
    }
}
