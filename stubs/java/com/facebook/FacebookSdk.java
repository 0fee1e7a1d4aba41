// Stand-in for the Facebook SDK entry point: Facebook's servers can't be reached here, so
// there is nothing to set up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context applicationContext) {
    }
}
