/*
 * Shows an AdMob banner in a popup window over the Unity activity and reports load and click
 * events back through callbacks. A lazily created single instance registers itself with LLActivity
 * for the destroy event, so it must first be used after LLActivity.onCreate. The static entry
 * points post their work to the UI thread. LLAdmobInit must run first, since it stores the unit id
 * and builds the banner that resize, show and hide act on. Show and load are tracked separately: a
 * show request made before the ad loads is kept and carried out when the load completes.
 */
package com.beldavel.LLAdmobManager;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;

@SuppressWarnings("UnusedDeclaration")
public class LLAdmobManager {
    // region Constants
    private static final String TAG = "LLAdmobManager";

    private static final boolean DEBUG_ADMOB = false;
    private static final boolean TEST = false;
    // endregion

    // region Singleton
    private static LLAdmobManager instanceTest;

    /**
     * Holder class: the instance, and with it the registration with LLActivity, is built on the
     * first getInstance call.
     */
    private static class Singleton {
        private static final LLAdmobManager instance = new LLAdmobManager();

        private static LLAdmobManager getInstance() {
            return Singleton.instance;
        }
    }
    private static LLAdmobManager getInstance() {
        return Singleton.getInstance();
    }
    // endregion Singleton

    // region Properties
    public LLInterfaces.ILLActivityListener getActivityListener() { return _activityListener; }

    // endregion

    // region Functions
    public LLAdmobManager(Activity activity, String appId, String unitId, int sizeType,
                          int positionType) {
    }
    // endregion

    // region Helper Methods
    private LLAdmobManager() {
        // Constructor was private to enable "Singleton pattern"
        LLCustomDebug.logDebug(TAG, "Start LLAdmobManager");

        // Field initializers run before this body, so _activityListener is already set here;
        // LLActivity.selfInstance must be non-null.
        LLActivity.selfInstance.AddHandler(_activityListener);
    }

    private void initialize(String appId, String unitId, int sizeType, int positionType) {
        LLCustomDebug.logDebug(TAG, "Init admob");

        Activity activity = getCurrentActivity();

        // An empty appId skips MobileAds.initialize but still builds and loads the banner.
        if (!appId.equals("")) {
            MobileAds.initialize(activity, appId);
        }
        // Stored before createBanner, which reads it for the new AdView.
        _unitId = unitId;

        createBanner(activity, sizeType, positionType);
    }

    private void setCallbacks(ILLLibSetCallback callbackBannerClick, ILLLibSetCallback callbackLoadAd) {
        _callbackBannerClick = callbackBannerClick;
        _callbackLoadAd = callbackLoadAd;
    }

    private void resizeBanner(int newSizeType, int newPositionType) {
        if (_banner != null) {
            // Saved because createBanner resets _bannerShow to false; a banner that was shown is
            // shown again once the new one loads, since showBanner only records the request until
            // then.
            boolean tempBannerShow = _bannerShow;
            createBanner(getCurrentActivity(), newSizeType, newPositionType);
            if (tempBannerShow)
                showBanner();
        }
    }

    private void showBanner() {
        // Set even when no ad has loaded yet, so onAdLoaded can finish the show later.
        _bannerShow = true;
        if (_bannerLoad) {
            _banner.setVisibility(AdView.VISIBLE);
            // Skips showAtLocation and resume when the window is already showing, so repeated
            // calls neither reopen it nor resume again.
            if (!_popupWindow.isShowing()) {
                showPopUpWindow(_currentPosition);
                _banner.resume();
            }
        }
    }

    private void hideBanner() {
        if (_banner != null) {
            _bannerShow = false;
            _banner.setVisibility(AdView.GONE);
            _popupWindow.dismiss();
            _banner.pause();
        }
    }
    // endregion

    private Activity getCurrentActivity() {
        return LLActivity.selfInstance;
    }

    private void createBanner(Activity activity, int sizeType, int positionType) {
        if (_banner != null) {
            destroyBanner();
        }
        // Both flags start false for every new banner; a caller that wants it visible must call
        // showBanner again.
        _bannerShow = false;
        _bannerLoad = false;
        _banner = new AdView(activity);
        _banner.setAdUnitId(_unitId);
        _banner.setAdListener(_adListener);
        _banner.setVisibility(AdView.GONE);

        // sizeType and positionType are enum ordinals; a value outside an enum's range throws
        // ArrayIndexOutOfBoundsException.
        AdSize adSize = getBannerAdSizeType(BannerSize.values()[sizeType]);
        _banner.setAdSize(adSize);
        _currentPosition = BannerPosition.values()[positionType];
        // Must follow setAdSize, since the window's width and height are read from the banner's
        // size.
        createPopupWindow();

        AdRequest.Builder adRequest = new AdRequest.Builder();

        // The result arrives later in _adListener, which sets _bannerLoad.
        _banner.loadAd(adRequest.build());
    }

    private void createPopupWindow() {
        Activity activity = getCurrentActivity();
        // Smart banners take the parent's full width; every other size gets a fixed width
        // converted to pixels for this activity.
        int popUpWindowWidth = _banner.getAdSize().equals(AdSize.SMART_BANNER)
                ? LayoutParams.MATCH_PARENT
                : _banner.getAdSize().getWidthInPixels(activity);
        int popUpWindowHeight = _banner.getAdSize().getHeightInPixels(activity);
        _popupWindow = new PopupWindow(_banner, popUpWindowWidth, popUpWindowHeight);

        // Inherit the Screen Mode from the parent activity
        int visibilityFlags = activity.getWindow().getAttributes().flags;
        _popupWindow.getContentView().setSystemUiVisibility(visibilityFlags);
    }

    private void showPopUpWindow(BannerPosition positionType) {
        View rootView = getCurrentActivity().getWindow().getDecorView().getRootView();
        int layoutGravity = getLayoutGravityForPositionCode(positionType);
        _popupWindow.showAtLocation(rootView, layoutGravity, 0, 0);
    }

    private static int getLayoutGravityForPositionCode(BannerPosition bannerPosition) {
        // Top centre is the default for any position not listed below; for example
        // AdPositionBottomRight gives BOTTOM | RIGHT.
        int result = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        switch (bannerPosition) {
            case AdPositionBottom:
                result = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case AdPositionTopLeft:
                result = Gravity.TOP | Gravity.LEFT;
                break;
            case AdPositionTopRight:
                result = Gravity.TOP | Gravity.RIGHT;
                break;
            case AdPositionBottomLeft:
                result = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case AdPositionBottomRight:
                result = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }

        return result;
    }

    /**
     * Maps the BannerSize value to an AdMob size. Both smart types give SMART_BANNER, so
     * orientation is not passed on, and InvalidType gives a zero by zero size.
     */
    private AdSize getBannerAdSizeType(BannerSize bannerSize) {
        AdSize sizeType;
        switch (bannerSize) {
            case BannerType:
                sizeType = AdSize.BANNER;
                break;

            case LargeBannerType:
                sizeType = AdSize.LARGE_BANNER;
                break;

            case MediumRectangleType:
                sizeType = AdSize.MEDIUM_RECTANGLE;
                break;

            case FullBannerType:
                sizeType = AdSize.FULL_BANNER;
                break;

            case LeaderboardType:
                sizeType = AdSize.LEADERBOARD;
                break;

            case SkyscraperType:
                sizeType = AdSize.WIDE_SKYSCRAPER;
                break;

            case SmartBannerPortraitType:
            case SmartBannerLandscapeType:
                sizeType = AdSize.SMART_BANNER;
                break;

            case FluidType:
                sizeType = AdSize.FLUID;
                break;

            case InvalidType:
                sizeType = new AdSize(0, 0);
                break;

            default:
                sizeType = AdSize.BANNER;
                break;
        }

        return sizeType;
    }

    /**
     * Dismisses the window and detaches the view before destroy; _bannerShow is left as is and
     * reset by createBanner.
     */
    private void destroyBanner() {
        if (_banner != null) {
            _popupWindow.dismiss();
            ViewParent parentView = _banner.getParent();
            if (parentView != null && parentView instanceof ViewGroup) {
                ((ViewGroup) parentView).removeView(_banner);
            }
            _banner.destroy();
            _banner = null;
            _bannerLoad = false;
        }
    }

    // region Listeners + Observers
    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Returns false so results go on to other listeners and the base activity.
            return false;
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {
            // Releases the banner and its popup when the activity is destroyed.
            destroyBanner();
        }
    };

    private AdListener _adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            LLCustomDebug.logDebug(TAG, "onAdLoaded");
            // Marks the ad as available and completes any show request made while it loaded; the
            // load callback then gets true.
            _bannerLoad = true;
            if (_bannerShow) {
               showBanner();
            }

            if (_callbackLoadAd != null)
                _callbackLoadAd.OnCallback(true);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            LLCustomDebug.logDebug(TAG, "onAdFailedToLoad");
            // Hides the view and reports false to the load callback; _bannerShow is kept.
            _bannerLoad = false;
            _banner.setVisibility(AdView.GONE);

            if (_callbackLoadAd != null)
                _callbackLoadAd.OnCallback(false);
        }

        @Override
        public void onAdOpened() {
            LLCustomDebug.logDebug(TAG, "onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            LLCustomDebug.logDebug(TAG, "onAdLeftApplication");
            // Leaving the app after a banner tap is reported as a click.
            if (_callbackBannerClick != null)
                _callbackBannerClick.OnCallback();
        }

        @Override
        public void onAdClosed() {
            LLCustomDebug.logDebug(TAG, "onAdClosed");
        }
    };

    // endregion

    // region Buffers
    private AdView _banner;
    private PopupWindow _popupWindow;
    private BannerPosition _currentPosition;
    private String _unitId;
    private ILLLibSetCallback _callbackBannerClick, _callbackLoadAd;
    private boolean _bannerShow, _bannerLoad;
    private Object _activity;
    // endregion

    // region Public methods
    public static void LLAdmobInit(final String appId, final String unitId, final int sizeType,
                                   final int positionType) {
        // The first call also creates the singleton here on the UI thread, before initialize runs.
        LLActivity.selfInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().initialize(appId, unitId, sizeType, positionType);
            }
        });
    }

    public static void LLAdmobRegisterCallbacks(final ILLLibSetCallback callbackBannerClick,
                                                final ILLLibSetCallback callbackLoadAd) {
        // Runs on the calling thread; the callbacks are read later when ad events arrive.
        getInstance().setCallbacks(callbackBannerClick, callbackLoadAd);
    }

    public static void LLAdmobResize(final int newSizeType, final int newPositionType) {
        // getInstance is called on the calling thread only to reach the activity; the work itself
        // is posted to the UI thread.
        getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().resizeBanner(newSizeType, newPositionType);
            }
        });
    }

    public static void LLAdmobShowBanner() {
        getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().showBanner();
            }
        });
    }

    public static void LLAdmobHideBanner() {
        getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().hideBanner();
            }
        });
    }

    public static Boolean LLAdmobIsBannerAvalaible() {
        // Read directly on the calling thread, without posting to the UI thread. It is false until
        // the first load completes, and after any failed load or destroy.
        return getInstance()._bannerLoad;
    }
    // endregion

}
