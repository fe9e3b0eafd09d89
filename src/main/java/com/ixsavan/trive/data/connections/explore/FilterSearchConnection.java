/*
 * Requests a FiltersSearchResponse with a GET to UrlFactory.FILTERS_SEARCH, passing the response
 * class, progress flag, URL and listeners up to AbstractConnection.
 */
package com.ixsavan.trive.data.connections.explore;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.filters.FiltersSearchResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class FilterSearchConnection extends AbstractConnection<FiltersSearchResponse> {

    public FilterSearchConnection(Activity context,
                                  boolean showProgressDialog,
                                  String getParams,
                                  Response.Listener<FiltersSearchResponse> listener, Response.ErrorListener errorListener) {
        // getParams is appended as is, with no separator or encoding added; a null value appends
        // the text "null".
        super(FiltersSearchResponse.class, context, showProgressDialog, Request.Method.GET, UrlFactory.FILTERS_SEARCH + getParams, listener, errorListener);
    }
}
