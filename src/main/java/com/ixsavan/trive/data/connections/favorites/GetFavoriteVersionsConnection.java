/*
 * Fetches the favorite versions list with a GET to the favorites-versions URL and passes
 * FavoriteVersionsListResponse.class to the base connection, which sets the type delivered to the
 * success listener.
 */
package com.ixsavan.trive.data.connections.favorites;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.favorites.FavoriteVersionsListResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class GetFavoriteVersionsConnection extends AbstractConnection<FavoriteVersionsListResponse> {
    public GetFavoriteVersionsConnection(Activity context, boolean showProgress,
            Response.Listener<FavoriteVersionsListResponse> listener, Response.ErrorListener errorListener) {
        // This differs from the models connection only in the URL and the response type, and it
        // sets no request parameters.
        super(FavoriteVersionsListResponse.class, context, showProgress, Request.Method.GET, UrlFactory.FAVORITES_VERSIONS, listener, errorListener);
    }
}
