// Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served).
// Only the members the app calls, written from its callers.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the current screen name and every hit it is sent, each stamped with the tracking id and
 * the screen name current at sending time. Tests read the hits through getSentHits.
 */
public class Tracker {

    private final String trackingId;
    private String screenName;
    private boolean advertisingIdCollection;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("tracking_id", trackingId);
        hit.put("advertising_id_collection", String.valueOf(advertisingIdCollection));
        if (screenName != null) {
            hit.put("screen", screenName);
        }
        sentHits.add(Collections.unmodifiableMap(hit));
    }

    /** For tests: the hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }
}
