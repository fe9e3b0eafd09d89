package com.ixsavan.trive.domain.services;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.navigation.FlowController;

/**
 * Receives push messages. A message that names a model ("model_id") opens that model's detail,
 * any other opens the notifications. The started-from-push flag makes Back from the model's detail
 * lead home; both screens clear it when they close.
 */
public class PushListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String modelId = data.getString("model_id");
        Intent intent;
        if (modelId != null) {
            intent = new Intent(this, Application.getFlowControllerScreens().get(FlowController.Activities.MODEL_DETAIL));
            intent.putExtra("MODEL_ID", Integer.parseInt(modelId));
        } else {
            intent = new Intent(this, Application.getFlowControllerScreens().get(FlowController.Activities.NOTIFICATIONS));
        }
        UserStorage.saveStartedFromPush(true);
        // Started from a service, so the screen needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
