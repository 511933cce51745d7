/* Stand-in for Tapdaq's config (the ad network is not rebuilt): the placements the app registers. */
package com.tapdaq.sdk;

import android.content.Context;

import com.tapdaq.sdk.ads.TapdaqPlacement;

import java.util.HashSet;
import java.util.Set;

public class TapdaqConfig {
    private final Set<String> _placementTags = new HashSet<>();

    public TapdaqConfig(Context context) {
    }

    public void registerPlacement(TapdaqPlacement placement) {
        _placementTags.add(placement.getTag());
    }

    boolean hasPlacement(String tag) {
        return _placementTags.contains(tag);
    }
}
