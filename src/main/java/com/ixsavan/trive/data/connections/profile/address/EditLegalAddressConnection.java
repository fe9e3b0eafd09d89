/*
 * Updates an address with a PUT whose path is the address URL plus the fixed segment "/2", sending
 * caller-supplied parameters and expecting an Address back.
 */
package com.ixsavan.trive.data.connections.profile.address;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.general.profile.address.Address;
import com.ixsavan.trive.domain.utils.UrlFactory;

import java.util.Map;

public class EditLegalAddressConnection extends AbstractConnection<Address> {

    public EditLegalAddressConnection( Activity context, boolean showProgress,  Map<String, String> postParams,
                                       Response.Listener<Address> listener, Response.ErrorListener errorListener) {

        // The only difference from EditDeliveryAddressConnection is this fixed "/2" suffix. No id
        // is taken from the caller.
        super(Address.class, context, showProgress, Request.Method.PUT, UrlFactory.ADDRESS+ "/2",
                listener, errorListener);
        // Set after the base constructor runs, and kept by reference rather than copied.
        mPostParams = postParams;
    }

}
