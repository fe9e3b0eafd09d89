/*
 * Updates an address with a PUT whose path is the address URL plus the fixed segment "/1", sending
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

public class EditDeliveryAddressConnection extends AbstractConnection<Address> {

    public EditDeliveryAddressConnection( Activity context, boolean showProgress,  Map<String, String> postParams,
                                          Response.Listener<Address> listener, Response.ErrorListener errorListener) {

        // The only difference from EditLegalAddressConnection is this fixed "/1" suffix (that
        // class uses "/2"). No id comes from the caller.
        super(Address.class, context, showProgress, Request.Method.PUT, UrlFactory.ADDRESS+ "/1",
                listener, errorListener);
        // Assigned after super(), so the base constructor does not see it. The map is stored by
        // reference.
        mPostParams = postParams;
    }

}
