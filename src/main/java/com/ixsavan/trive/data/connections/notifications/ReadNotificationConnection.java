/*
 * Issues a GET for a single notification by appending its id to the notifications URL, and uses
 * Object as the response type.
 */
package com.ixsavan.trive.data.connections.notifications;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class ReadNotificationConnection extends AbstractConnection<Object> {

    public ReadNotificationConnection( Activity context, boolean showProgress, String notificationId,
                                       Response.Listener<Object> listener, Response.ErrorListener errorListener) {

        // For id "42" the URL becomes NOTIFICATIONS + "/42". A null id is concatenated as the text
        // "null".
        super( Object.class, context, showProgress, Request.Method.GET, UrlFactory.NOTIFICATIONS + "/" + notificationId,
                listener, errorListener);
    }

}
