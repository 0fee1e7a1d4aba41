// Stand-in for Play services' Games API: there is no Play Games service here, so unlocked
// achievement ids are kept in a list and the achievements screen is a plain Intent.
package com.google.android.gms.games;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class Games {

    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static void setViewForPopups(GoogleApiClient client, View gamesContentView) {
    }

    public static void signOut(GoogleApiClient client) {
    }

    public static class Achievements {

        private static final List<String> UNLOCKED = new ArrayList<String>();

        public static synchronized void unlock(GoogleApiClient client, String id) {
            UNLOCKED.add(id);
        }

        public static synchronized List<String> unlocked() {
            return new ArrayList<String>(UNLOCKED);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent();
        }
    }
}
