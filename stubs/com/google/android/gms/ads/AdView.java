/*
 * Stand-in for Google Mobile Ads' AdView (the ad network is not rebuilt): a view that shows a plain
 * solid placeholder of its size. A load succeeds once MobileAds was set up and a unit id and size are
 * set, else it fails with ERROR_CODE_INVALID_REQUEST; a click reports opened, then left-application.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String _adUnitId;
    private AdSize _adSize;
    private AdListener _adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 193, 7));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                _adListener.onAdOpened();
                _adListener.onAdLeftApplication();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        _adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        _adSize = adSize;
    }

    public AdSize getAdSize() {
        return _adSize;
    }

    public void setAdListener(AdListener adListener) {
        _adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // A missing unit id or size fails the load here; the real AdView throws
        // IllegalStateException.
        final boolean valid = MobileAds.isSetUp() && _adUnitId != null && !_adUnitId.isEmpty() && _adSize != null;
        Log.d("Ads", "loadAd " + _adUnitId + (valid ? "" : ": invalid request"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    _adListener.onAdLoaded();
                } else {
                    _adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(_adSize.getWidthInPixels(getContext()), _adSize.getHeightInPixels(getContext()));
    }

    public void resume() {
    }

    public void pause() {
    }

    /** A destroyed view reports nothing more. */
    public void destroy() {
        _adListener = new AdListener() {
        };
    }
}
