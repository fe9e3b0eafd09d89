// Stand-in for Fabric (io.fabric.sdk.android), which hosted Crashlytics; not served by any
// registry. Only the members the app calls, written from its callers.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds the kits the app sets up. No kit reports anywhere: there is no crash-report service.
 */
public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;
    private final boolean debuggable;

    private Fabric(Context context, List<Kit> kits, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /** The given instance becomes the process-wide one. */
    public static synchronized Fabric with(Fabric fabric) {
        singleton = fabric;
        return fabric;
    }

    /** Collects the settings of a Fabric instance. */
    public static class Builder {

        private final Context context;
        private final List<Kit> kits = new ArrayList<>();
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder kits(Kit... kits) {
            this.kits.addAll(Arrays.asList(kits));
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, Collections.unmodifiableList(new ArrayList<>(kits)), debuggable);
        }
    }
}
