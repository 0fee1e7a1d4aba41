// Stand-in for the Pushwoosh push service: there is no push server here. Registering takes
// the local InstanceID token and announces it with a broadcast to this app's package
// (action "<package>.com.pushwoosh.REGISTER_BROADCAST_ACTION", extra "REGISTER_EVENT" = token),
// so the app's registration receiver runs. No push messages ever arrive.
package com.pushwoosh;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.UUID;

public class PushManager {

    public static final String REGISTER_BROADCAST_ACTION = ".com.pushwoosh.REGISTER_BROADCAST_ACTION";

    private static final String HWID = UUID.randomUUID().toString();
    private static PushManager instance;
    private static String projectId;
    private static String pushToken;

    private final Context context;

    private PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void initializePushManager(Context context, String appId, String senderId) {
        projectId = senderId;
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    public void onStartup(Context context) {
    }

    public void registerForPushNotifications() {
        try {
            pushToken = InstanceID.getInstance(context).getToken(projectId, "GCM", null);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(context.getPackageName() + REGISTER_BROADCAST_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("REGISTER_EVENT", pushToken);
        context.sendBroadcast(intent);
    }

    public static String getPushToken(Context context) {
        return pushToken;
    }

    public static String getPushwooshHWID(Context context) {
        return HWID;
    }
}
