/*
 * Requests a FiltersCountResponse with a GET to UrlFactory.FILTERS_COUNT, passing the response
 * class, progress flag, URL and listeners up to AbstractConnection.
 */
package com.ixsavan.trive.data.connections.explore;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.filters.FiltersCountResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class FilterCountConnection extends AbstractConnection<FiltersCountResponse>{

    public FilterCountConnection(Activity context,
                                 boolean showProgressDialog,
                                 String getParams,
                                 Response.Listener<FiltersCountResponse> listener, Response.ErrorListener errorListener) {
        // getParams is appended with no separator or encoding, so the caller supplies both; a null
        // value appends the text "null".
        super(FiltersCountResponse.class, context, showProgressDialog, Request.Method.GET, UrlFactory.FILTERS_COUNT + getParams, listener, errorListener);
    }
}
