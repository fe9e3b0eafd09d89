/*
 * Fetches the current user with a GET to the user URL and passes UserResponse.class to the base
 * connection as the type delivered to the listener.
 */
package com.ixsavan.trive.data.connections.profile.user;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.user.UserResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class GetUserConnection extends AbstractConnection<UserResponse> {

    public GetUserConnection( Activity context, boolean showProgress,
                               Response.Listener<UserResponse> listener, Response.ErrorListener errorListener) {

        // The put and delete user connections share this URL. This one sends no parameters.
        super(UserResponse.class, context, showProgress, Request.Method.GET, UrlFactory.USER,
                listener, errorListener);
    }

}
