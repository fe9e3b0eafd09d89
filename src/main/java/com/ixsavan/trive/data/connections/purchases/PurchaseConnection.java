/*
 * Submits a purchase as a POST to the purchases endpoint with form parameters from the caller,
 * delivering a SendStatus to the listener.
 */
package com.ixsavan.trive.data.connections.purchases;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.purchases.SendStatus;
import com.ixsavan.trive.domain.utils.UrlFactory;

import java.util.Map;

public class PurchaseConnection extends AbstractConnection<SendStatus> {

    public PurchaseConnection(Activity activity, boolean showProgress, Map<String, String> postParams, Response.Listener<SendStatus> listener, Response.ErrorListener errorListener) {
        super(SendStatus.class, activity, showProgress, Request.Method.POST, UrlFactory.PURCHASES, listener, errorListener);
        // Set after the super call, since the field is inherited; which keys are sent is decided
        // by the caller, as this class adds none.
        mPostParams = postParams;
    }
}
