/*
 * Requests a FiltersResponse with a GET to UrlFactory.FILTERS, passing the response class,
 * progress flag and listeners up to AbstractConnection.
 */
package com.ixsavan.trive.data.connections.explore;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.filters.FiltersResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class FiltersConnection extends AbstractConnection<FiltersResponse> {

    public FiltersConnection(Activity context,
                             boolean showProgressDialog,
                             Response.Listener<FiltersResponse> listener, Response.ErrorListener errorListener) {
        // Takes no query input, so every instance targets the same fixed URL.
        super(FiltersResponse.class, context, showProgressDialog, Request.Method.GET, UrlFactory.FILTERS, listener, errorListener);
    }
}
