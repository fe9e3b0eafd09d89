/*
 * Sends a POST to the favorites URL with form parameters supplied by the caller, and names
 * FavoriteResponse as the type the base connection hands to the success listener.
 */
package com.ixsavan.trive.data.connections.favorites;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.favorites.FavoriteResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

import java.util.Map;

public class ToggleFavoriteConnection extends AbstractConnection<FavoriteResponse> {
    public ToggleFavoriteConnection(Activity context, boolean showProgress, Map<String, String> postParams,
            Response.Listener<FavoriteResponse> listener, Response.ErrorListener errorListener) {
        super(FavoriteResponse.class, context, showProgress, Request.Method.POST, UrlFactory.FAVORITES, listener, errorListener);
        // This is assigned after super() returns, so the base constructor cannot see these
        // parameters. The map is stored by reference, not copied.
        mPostParams = postParams;
    }
}
