// Stand-in for the Crashlytics kit (com.crashlytics.android), not served by any registry.
// Only what the app calls: its constructor, as a Fabric kit.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash-reporting kit. It reports nothing: there is no crash-report service.
 */
public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
