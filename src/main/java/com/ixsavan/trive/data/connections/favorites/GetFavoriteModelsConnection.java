/*
 * Fetches the favorite models list with a GET to the favorites-models URL and passes
 * FavoriteModelsListResponse.class to the base connection, which sets the type delivered to the
 * success listener.
 */
package com.ixsavan.trive.data.connections.favorites;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.favorites.FavoriteModelsListResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class GetFavoriteModelsConnection extends AbstractConnection<FavoriteModelsListResponse> {
    public GetFavoriteModelsConnection(Activity context, boolean showProgress,
            Response.Listener<FavoriteModelsListResponse> listener, Response.ErrorListener errorListener) {
        // No request parameters are set, so all request behaviour here comes from the base
        // constructor's arguments, including whether progress is shown.
        super(FavoriteModelsListResponse.class, context, showProgress, Request.Method.GET, UrlFactory.FAVORITES_MODELS, listener, errorListener);
    }
}
