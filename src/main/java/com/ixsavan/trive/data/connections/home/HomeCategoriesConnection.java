/*
 * Loads the home categories with a GET to the home URL and passes CategoriesResponse.class to the
 * base connection, which sets the type delivered to the listener.
 */
package com.ixsavan.trive.data.connections.home;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.categories.CategoriesResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class HomeCategoriesConnection extends AbstractConnection<CategoriesResponse> {

    public HomeCategoriesConnection( Activity context, boolean showProgress,
                                     Response.Listener<CategoriesResponse> listener, Response.ErrorListener errorListener) {

        // No body parameters are set, so the request carries only what the base class adds for a
        // GET.
        super(CategoriesResponse.class, context, showProgress, Request.Method.GET, UrlFactory.HOME,
                listener, errorListener);
    }

}
