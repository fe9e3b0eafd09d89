/*
 * Sends a DELETE for one provider, addressing it by appending its name to the providers URL; the
 * listener receives a ProviderResponse and no body parameters are set.
 */
package com.ixsavan.trive.data.connections.providers;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.general.profile.providers.ProviderResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class DeleteProvidersConnection extends AbstractConnection<ProviderResponse> {

    public DeleteProvidersConnection(Activity activity,
                                     boolean showProgress,
                                     String provider,
                                     Response.Listener<ProviderResponse> listener,
                                     Response.ErrorListener errorListener) {
        // The name is appended as is, so provider "x" gives PROVIDERS + "/x", and a null provider
        // produces the segment "null".
        super(ProviderResponse.class, activity, showProgress, Request.Method.DELETE, UrlFactory.PROVIDERS + "/" + provider, listener, errorListener);
    }

}
