/*
 * Fetches providers with a GET to the same URL that AddProvidersConnection posts to, with the
 * listener receiving a ProviderResponse.
 */
package com.ixsavan.trive.data.connections.providers;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.general.profile.providers.ProviderResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class GetProvidersConnection extends AbstractConnection<ProviderResponse> {

    public GetProvidersConnection(Activity activity,
                                  boolean showProgress,
                                  Response.Listener<ProviderResponse> listener,
                                  Response.ErrorListener errorListener) {
        // Unlike the add request, no header extras or parameters are set here, so only the
        // superclass shapes the request.
        super(ProviderResponse.class, activity, showProgress, Request.Method.GET, UrlFactory.PROVIDERS, listener, errorListener);
    }
}
