/*
 * Issues a PUT to the notification-setup URL and expects the base connection to deliver a
 * NotificationSetupResponse to the listener.
 */
package com.ixsavan.trive.data.connections.notifications;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.notifications.NotificationSetupResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class NotificationSetupConnection extends AbstractConnection<NotificationSetupResponse> {

    public NotificationSetupConnection( Activity context,
                                       Response.Listener<NotificationSetupResponse> listener, Response.ErrorListener errorListener) {

        // Unlike its siblings, this takes no progress flag and uses the base overload without one.
        // It also sets no parameters, so it sends no body from this class.
        super(NotificationSetupResponse.class, context, Request.Method.PUT, UrlFactory.NOTIF_SETUP,
                listener, errorListener);
    }

}
