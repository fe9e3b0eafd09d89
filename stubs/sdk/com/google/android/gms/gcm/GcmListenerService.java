// Stand-in for Google Cloud Messaging's GcmListenerService, the receiving side of push messages;
// Google's push service can't be had here.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * A service that hands each push message to onMessageReceived. A message arrives as the start
 * intent of the subclass: its extras are the message data, and the extra "from" (left out of the
 * data) names the sender.
 */
public abstract class GcmListenerService extends Service {

    /** The extra that names the sender of a message. */
    public static final String EXTRA_FROM = "from";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString(EXTRA_FROM);
            data.remove(EXTRA_FROM);
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called on the main thread for each message. */
    public abstract void onMessageReceived(String from, Bundle data);
}
