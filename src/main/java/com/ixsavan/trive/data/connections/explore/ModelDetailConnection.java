/*
 * Requests one ModelDetail with a GET whose path ends in the model id, passing the response class,
 * URL and listeners up to AbstractConnection.
 */
package com.ixsavan.trive.data.connections.explore;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.general.model.ModelDetail;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class ModelDetailConnection extends AbstractConnection<ModelDetail> {

    public ModelDetailConnection(Activity context,
                                 boolean showProgressDialog,
                                 int modelId,
                                 Response.Listener<ModelDetail> listener, Response.ErrorListener errorListener) {
        // The id follows a slash, so 42 gives MODELS + "/42"; zero or negative ids are sent
        // unchecked.
        super(ModelDetail.class, context, showProgressDialog, Request.Method.GET, UrlFactory.MODELS + "/" + modelId, listener, errorListener);
    }
}
