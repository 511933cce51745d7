/* Stand-in for ironSource's placement (the ad network is not rebuilt): the placement a reward was earned in. */
package com.ironsource.mediationsdk.model;

public class Placement {
    /**
     * Holds a name only, no reward name or amount as ironSource's has.
     */
    private final String _placementName;

    public Placement(String placementName) {
        _placementName = placementName;
    }

    @Override
    public String toString() {
        return "placement: " + _placementName;
    }
}
