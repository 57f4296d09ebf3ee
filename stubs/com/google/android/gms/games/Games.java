package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for the Google Play Games client, which no registry serves: it hands out a
 * LeaderboardsClient for the signed-in account.
 */
public final class Games {
    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        // The activity is ignored here, unlike Play Games.
        return new LeaderboardsClient(account);
    }
}
