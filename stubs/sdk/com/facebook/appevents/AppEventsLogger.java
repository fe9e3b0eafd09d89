// Stand-in for the Facebook SDK's AppEventsLogger (see ../FacebookSdk.java).
package com.facebook.appevents;

import android.app.Application;

/**
 * App-activation events. There is no Facebook service to log them to.
 */
public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        // Nothing to send the event to.
    }
}
