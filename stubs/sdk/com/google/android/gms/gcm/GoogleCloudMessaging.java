// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (see ../iid/InstanceID.java). Only
// the scope constant the push-token call uses.
package com.google.android.gms.gcm;

/**
 * Push messaging constants.
 */
public final class GoogleCloudMessaging {

    /** The scope of a push token. */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
