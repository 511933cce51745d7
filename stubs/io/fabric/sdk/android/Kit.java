/* Stand-in for Fabric's kit (the crash-reporting service is not rebuilt): a part that Fabric starts. */
package io.fabric.sdk.android;

/**
 * Unlike Fabric's Kit, nothing abstract to implement.
 */
public abstract class Kit {
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
