/*
 * Stand-in for Fabric (the crash-reporting service is not rebuilt): starting it writes its kits and
 * settings to the Android log under its own tag.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
    private final Kit[] _kits;
    private final boolean _debuggable;

    private Fabric(Kit[] kits, boolean debuggable) {
        _kits = kits;
        _debuggable = debuggable;
    }

    public static Fabric with(Fabric fabric) {
        // Only logs; kits are never started, unlike real Fabric.
        Log.i("Fabric", "started with kits " + Arrays.toString(fabric._kits) + ", debuggable " + fabric._debuggable);
        return fabric;
    }

    public static class Builder {
        private Kit[] _kits = new Kit[0];
        private boolean _debuggable;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            _kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            _debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(_kits, _debuggable);
        }
    }
}
