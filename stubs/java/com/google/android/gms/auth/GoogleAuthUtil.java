// Stand-in for Play services' GoogleAuthUtil: Google's token service can't be reached here,
// so the token is "ggtoken-" + the account name.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        return "ggtoken-" + accountName;
    }
}
