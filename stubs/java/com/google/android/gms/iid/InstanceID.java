// Stand-in for Play services' InstanceID: there is no GCM service here, so the token is a
// local one, "iid-" + a random id kept for the process + "-" + the sender id.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final InstanceID INSTANCE = new InstanceID();
    private final String id = UUID.randomUUID().toString();

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        return "iid-" + id + "-" + authorizedEntity;
    }
}
