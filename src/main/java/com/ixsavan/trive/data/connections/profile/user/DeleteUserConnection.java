/*
 * Sends an HTTP DELETE to the user URL and passes User.class to the base connection as the type
 * given to the success listener.
 */
package com.ixsavan.trive.data.connections.profile.user;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.general.profile.user.User;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class DeleteUserConnection extends AbstractConnection<User> {

    public DeleteUserConnection( Activity context, boolean showProgress,
                                 Response.Listener<User> listener, Response.ErrorListener errorListener) {

        // This is the same URL as the get and put user connections, so only the HTTP method tells
        // them apart.
        super(User.class, context, showProgress, Request.Method.DELETE, UrlFactory.USER,
                listener, errorListener);
    }

}
