/* Stand-in for a Google Play services scope (sign-in is not rebuilt). */
package com.google.android.gms.common.api;

public class Scope {
    private final String _uri;

    public Scope(String uri) {
        _uri = uri;
    }

    @Override
    public String toString() {
        return _uri;
    }
}
