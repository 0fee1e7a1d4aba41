// Stand-in for the ad networks (Facebook ads, AppsFlyer, Kochava, AdWords): they are outside
// services, so installs and events handed to them are only kept here, as "network:what".
package adnetworks;

import java.util.ArrayList;
import java.util.List;

public class AdNetworks {

    private static final List<String> RECORDED = new ArrayList<String>();

    public static synchronized void record(String network, String what) {
        RECORDED.add(network + ":" + what);
    }

    public static synchronized List<String> recorded() {
        return new ArrayList<String>(RECORDED);
    }
}
