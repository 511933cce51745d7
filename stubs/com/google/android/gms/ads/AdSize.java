/*
 * Stand-in for Google Mobile Ads' AdSize (the ad network is not rebuilt): the published banner sizes
 * in dp; smart banner and fluid take the screen's width and a banner's height.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private static final int FULL_WIDTH = -1;
    private static final int BANNER_HEIGHT = 50;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, -2);
    public static final AdSize FLUID = new AdSize(FULL_WIDTH, -4);

    private final int _width;
    private final int _height;

    public AdSize(int width, int height) {
        _width = width;
        _height = height;
    }

    public int getWidthInPixels(Context context) {
        if (_width == FULL_WIDTH) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return Math.round(_width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        // Smart banner stays 50 dp; real height is 32, 50 or 90 by screen.
        return Math.round((_height < 0 ? BANNER_HEIGHT : _height) * context.getResources().getDisplayMetrics().density);
    }
}
