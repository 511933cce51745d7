/*
 * Wraps Play Games achievements and leaderboards behind static entry points that forward to one
 * lazily created instance. Every action first asks LLGoogleApiConnector whether its client is
 * connected with both required APIs; if not, nothing is sent and any callback gets false. The UI
 * methods launch the Games screens from LLActivity.selfInstance and do nothing while signed out.
 */
package com.beldavel.LLSocialGPGS;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLSocialGPGS.util.LLGoogleApiConnector;

public class LLSocialGPGS
{
    private static final String TAG = "LLSocialGPGS";

    private ILLLibSetCallback _callbackShow;
    private ILLLibSetCallback _callbackFinish;

    private static LLSocialGPGS getInstance()
    {
        return Singleton.getInstance();
    }

    private LLSocialGPGS()
    {
        LLCustomDebug.logDebug(TAG, "Start LLSocialGPGS");
    }

    private void initialize()
    {
    }

    private void setCallbacks(ILLLibSetCallback callbackShow, ILLLibSetCallback callbackFinish)
    {
        _callbackShow = callbackShow;
        _callbackFinish = callbackFinish;
    }

    /**
     * The callback runs synchronously on the caller's thread, and true means only that the unlock
     * was issued, since no result of the call is awaited; a null callback is allowed on both
     * paths.
     */
    private void unlockAchievement(String achievementId, ILLLibSetCallback callback)
    {
        if (LLGoogleApiConnector.isClientConnected())
        {
            LLCustomDebug.logDebug(TAG, "unlockAchievement " + achievementId);
            Games.Achievements.unlock(LLGoogleApiConnector.getGoogleApiClient(), achievementId);
            if (callback != null)
                callback.OnCallback(true);
        }
        else if (callback != null)
            callback.OnCallback(false);
    }

    /**
     * progress is the number of steps added to an incremental achievement, not an absolute total;
     * the callback behaves as in unlockAchievement.
     */
    private void incrementAchievement(String achievementId, int progress, ILLLibSetCallback callback)
    {
        if (LLGoogleApiConnector.isClientConnected())
        {
            LLCustomDebug.logDebug(TAG, "incrementAchievement " + achievementId + " by " + progress);
            Games.Achievements.increment(LLGoogleApiConnector.getGoogleApiClient(), achievementId, progress);
            if (callback != null)
                callback.OnCallback(true);
        }
        else if (callback != null)
            callback.OnCallback(false);
    }

    /**
     * The score goes to the leaderboard named by leaderboardId; as with the achievement calls,
     * true reports only that the submission was issued.
     */
    private void submitScore(long score, String leaderboardId, ILLLibSetCallback callback)
    {
        if (LLGoogleApiConnector.isClientConnected())
        {
            LLCustomDebug.logDebug(TAG, "submitScore " + leaderboardId + " by " + score);
            Games.Leaderboards.submitScore(LLGoogleApiConnector.getGoogleApiClient(), leaderboardId, score);
            if (callback != null)
                callback.OnCallback(true);
        }
        else if (callback != null)
            callback.OnCallback(false);
    }

    private void showAchievementsUI()
    {
        if (LLGoogleApiConnector.isClientConnected())
        {
            LLCustomDebug.logDebug(TAG, "showAchievementsUI");
            Intent intent = Games.Achievements.getAchievementsIntent(LLGoogleApiConnector.getGoogleApiClient());
            // Request code 4999 differs from the connector's sign-in code, so the connector's
            // activity listener returns false for whatever this screen sends back.
            getCurrentActivity().startActivityForResult(intent, 4999);
        }
    }

    private void showLeaderboardUI()
    {
        if (LLGoogleApiConnector.isClientConnected())
        {
            LLCustomDebug.logDebug(TAG, "showLeaderboardUI");
            // Opens one fixed leaderboard, whatever ids were passed to submitScore.
            Intent intent = Games.Leaderboards.getLeaderboardIntent(LLGoogleApiConnector.getGoogleApiClient(), "CgkI7Om16tgWEAIQAw");
            getCurrentActivity().startActivityForResult(intent, 4999);
        }
    }

    private Activity getCurrentActivity()
    {
        return LLActivity.selfInstance;
    }

    /**
     * Only creates the instance; the other entry points create it on demand too, so calling this
     * first is not required.
     */
    public static void LLSocialGPGSInit()
    {
        getInstance().initialize();
    }

    public static void LLSocialGPGSUnlockAchievement(String achievementId, ILLLibSetCallback callback)
    {
        getInstance().unlockAchievement(achievementId, callback);
    }

    public static void LLSocialGPGSIncrementAchievement(String achievementId, int progress, ILLLibSetCallback callback)
    {
        getInstance().incrementAchievement(achievementId, progress, callback);
    }

    public static void LLSocialGPGSSubmitScore(long score, String leaderboardId, ILLLibSetCallback callback)
    {
        getInstance().submitScore(score, leaderboardId, callback);
    }

    public static void LLSocialGPGSShowAchievementsUI()
    {
        getInstance().showAchievementsUI();
    }

    public static void LLSocialGPGSShowLeaderboardUI()
    {
        getInstance().showLeaderboardUI();
    }

    /**
     * Holder class: the JVM initializes it, and so runs the constructor, on the first getInstance
     * call, once and thread-safely.
     */
    private static class Singleton
    {
        private final static LLSocialGPGS instance = new LLSocialGPGS();
                
        private static LLSocialGPGS getInstance()
        {
            return instance;
        }
    }
}
