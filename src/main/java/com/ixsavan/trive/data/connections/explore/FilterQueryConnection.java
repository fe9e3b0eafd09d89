/*
 * Requests a FiltersQueryResponse with a GET to UrlFactory.FILTERS_QUERY, passing the response
 * class, progress flag, URL and listeners up to AbstractConnection.
 */
package com.ixsavan.trive.data.connections.explore;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.filters.FiltersQueryResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class FilterQueryConnection extends AbstractConnection<FiltersQueryResponse> {

    public FilterQueryConnection(Activity context,
                                 boolean showProgressDialog,
                                 String getParams,
                                 Response.Listener<FiltersQueryResponse> listener, Response.ErrorListener errorListener) {
        // getParams is appended as is, with no separator or encoding added; a null value appends
        // the text "null".
        super(FiltersQueryResponse.class, context, showProgressDialog, Request.Method.GET, UrlFactory.FILTERS_QUERY + getParams, listener, errorListener);
    }
}
