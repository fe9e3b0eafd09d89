/*
 * Builds a POST to the providers endpoint whose listener receives a ProviderResponse. The
 * constructor passes method, URL and listeners to AbstractConnection, then sets a header entry and
 * the form parameters on inherited state.
 */
package com.ixsavan.trive.data.connections.providers;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.general.profile.providers.ProviderResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddProvidersConnection extends AbstractConnection<ProviderResponse> {

    public AddProvidersConnection(Activity activity,
                                  boolean showProgress,
                                  String oauth,
                                  Map<String, String> postParams,
                                  Response.Listener<ProviderResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(ProviderResponse.class, activity, showProgress, Request.Method.POST, UrlFactory.PROVIDERS, listener, errorListener);

        List<String> headers = new ArrayList<>();
        // Each header entry is a single "name=value" string, so a token "abc" gives
        // "oauth_token=abc"; a null token becomes "oauth_token=null" through string concatenation.
        headers.add("oauth_token=" + oauth);

        setHeaderExtras(headers);
        mPostParams = postParams;

    }
}
