// Stand-in for Fabric (io.fabric.sdk.android), which hosted Crashlytics; not served by any
// registry. Only the members the app calls, written from its callers.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Sets up nothing: there is no crash-report service, so the kits and settings the app gives are
 * not kept.
 */
public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Fabric fabric) {
        return fabric;
    }

    /** Takes the settings of a Fabric instance. */
    public static class Builder {

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
