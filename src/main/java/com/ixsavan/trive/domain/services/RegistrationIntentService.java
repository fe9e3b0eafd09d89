package com.ixsavan.trive.domain.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.loggers.Logger;

/**
 * Gets this device's push token and keeps it. The refresh flag it sets makes the next screen
 * resume of a logged-in user upload the token (AbstractActivity.checkGCMTokenUpload).
 */
public class RegistrationIntentService extends IntentService {

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            UserStorage.savePushToken(token);
            UserStorage.saveShouldRefreshGCM(true);
        } catch (Exception e) {
            // Without a token the previous one (or the default) is kept and no upload is asked for.
            Logger.log(e);
        }
    }
}
