/* Stand-in for Tapdaq's placement (the ad network is not rebuilt): a tag and the creatives it takes. */
package com.tapdaq.sdk.ads;

import com.tapdaq.sdk.CreativeType;

import java.util.List;

public class TapdaqPlacement {
    private final String _tag;

    /**
     * Creative types are dropped; only the tag is kept.
     */
    private TapdaqPlacement(List<CreativeType> creativeTypes, String tag) {
        _tag = tag;
    }

    public static TapdaqPlacement createPlacement(List<CreativeType> creativeTypes, String tag) {
        return new TapdaqPlacement(creativeTypes, tag);
    }

    public String getTag() {
        return _tag;
    }
}
