/*
 * Requests a ModelsResponse with a GET to UrlFactory.CATALOG and also stores the given parameter
 * map on the inherited mPostParams field.
 */
package com.ixsavan.trive.data.connections.explore;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.model.ModelsResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

import java.util.Map;

public class ModelsConnection extends AbstractConnection<ModelsResponse> {

    public ModelsConnection(Activity context,
                            boolean showProgressDialog,
                            Map<String, String> postBodyParams,
                            Response.Listener<ModelsResponse> listener, Response.ErrorListener errorListener){
        super(ModelsResponse.class, context, showProgressDialog, Request.Method.GET, UrlFactory.CATALOG, listener, errorListener);
        // Assigned after the super call, since a constructor cannot touch inherited fields before
        // it; the method stays GET.
        mPostParams = postBodyParams;
    }
}
