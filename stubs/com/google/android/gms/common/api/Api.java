/* Stand-in for a Google Play services API (sign-in is not rebuilt): a name that a client connects. */
package com.google.android.gms.common.api;

public class Api {
    private final String _name;

    public Api(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
