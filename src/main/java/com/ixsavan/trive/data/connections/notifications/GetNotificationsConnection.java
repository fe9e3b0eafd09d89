/*
 * Fetches the notification list with a GET to the notifications URL and passes
 * NotificationListResponse.class to the base connection as the type the listener receives.
 */
package com.ixsavan.trive.data.connections.notifications;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.notifications.NotificationListResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class GetNotificationsConnection extends AbstractConnection<NotificationListResponse> {

    public GetNotificationsConnection( Activity context, boolean showProgress,
                                       Response.Listener<NotificationListResponse> listener, Response.ErrorListener errorListener) {

        // The same base URL, with an id appended, is also used by the read-notification
        // connection. This one requests the whole list and adds no parameters.
        super(NotificationListResponse.class, context, showProgress, Request.Method.GET, UrlFactory.NOTIFICATIONS,
                listener, errorListener);
    }

}
