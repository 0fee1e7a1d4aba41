// Stand-in for Play services' Google+ API: the signed-in account is one stable local player,
// "player@localhost", whose person id is that account name.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public class Plus {

    public static final String API = "Plus.API";
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

    private static final String ACCOUNT = "player@localhost";

    public static class AccountApi {

        public static String getAccountName(GoogleApiClient client) {
            return ACCOUNT;
        }
    }

    public static class PeopleApi {

        public static Person getCurrentPerson(GoogleApiClient client) {
            return new Person();
        }
    }

    public static class Person {

        public String getId() {
            return ACCOUNT;
        }

        public String getName() {
            return "Player";
        }
    }
}
