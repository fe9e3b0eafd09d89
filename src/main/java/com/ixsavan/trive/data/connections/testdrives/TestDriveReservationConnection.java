/*
 * Posts the caller's parameters to the session URL to make a reservation, delivering a
 * ReservationResponse, the same type the delete request returns.
 */
package com.ixsavan.trive.data.connections.testdrives;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.ReservationResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

import java.util.Map;

public class TestDriveReservationConnection extends AbstractConnection<ReservationResponse> {

    public TestDriveReservationConnection(Activity activity,
                                          boolean showProgress,
                                          Map<String, String> postParams,
                                          Response.Listener<ReservationResponse> listener,
                                          Response.ErrorListener errorListener) {
        // The POST goes to the bare session URL, while the delete and patch requests append an id
        // to the same base.
        super(ReservationResponse.class, activity, showProgress, Request.Method.POST, UrlFactory.TESTDRIVE_SESSION, listener, errorListener);
        // Whatever the reservation needs must be in this map, since this class adds nothing to it.
        mPostParams = postParams;
    }
}
