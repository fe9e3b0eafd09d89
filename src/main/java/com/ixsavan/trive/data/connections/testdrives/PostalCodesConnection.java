/*
 * Fetches postal codes with a GET to the postal codes endpoint, delivering a PostalCodesResponse
 * to the listener.
 */
package com.ixsavan.trive.data.connections.testdrives;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.PostalCodesResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class PostalCodesConnection extends AbstractConnection<PostalCodesResponse> {

    public PostalCodesConnection(Activity activity,
                                 boolean showProgress,
                                 Response.Listener<PostalCodesResponse> listener,
                                 Response.ErrorListener errorListener) {
        // The URL is fixed, with no path or query part added, so every instance requests the same
        // resource.
        super(PostalCodesResponse.class, activity, showProgress, Request.Method.GET, UrlFactory.POSTAL_CODES, listener, errorListener);
    }
}
