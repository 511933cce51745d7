/*
 * Stand-in for Google Play Games (Play services are not rebuilt): keeps the signed-in player's
 * achievements and best scores, logs them, and gives the intents of their screens.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each call ignores its client, so records live in this process's memory for whoever is signed in,
 * not per player on Play Games' servers.
 */
public class Games {
    private static final String TAG = "Games";

    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final AchievementsClient Achievements = new AchievementsClient();
    public static final LeaderboardsClient Leaderboards = new LeaderboardsClient();

    public static void signOut(GoogleApiClient client) {
        Auth.GoogleSignInApi.signOut(client);
    }

    public static class AchievementsClient {
        private final Set<String> _unlocked = new HashSet<>();
        private final Map<String, Integer> _steps = new HashMap<>();

        public void unlock(GoogleApiClient client, String id) {
            _unlocked.add(id);
            Log.i(TAG, "achievement " + id + " unlocked");
        }

        public void increment(GoogleApiClient client, String id, int steps) {
            // Steps add up with no total to cap them, so they never unlock the achievement.
            Log.i(TAG, "achievement " + id + " steps " + _steps.merge(id, steps, Integer::sum));
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static class LeaderboardsClient {
        private final Map<String, Long> _best = new HashMap<>();

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = _best.get(leaderboardId);
            _best.put(leaderboardId, best == null ? score : Math.max(best, score));
            Log.i(TAG, "leaderboard " + leaderboardId + " score " + score + ", best " + _best.get(leaderboardId));
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                    .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
        }
    }
}
