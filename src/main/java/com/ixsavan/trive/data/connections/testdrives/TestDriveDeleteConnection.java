/*
 * Sends a DELETE to the test drive session URL with a reservation id appended, delivering a
 * ReservationResponse to the listener.
 */
package com.ixsavan.trive.data.connections.testdrives;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.ReservationResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class TestDriveDeleteConnection extends AbstractConnection<ReservationResponse> {

    public TestDriveDeleteConnection(Activity activity, boolean showProgress, int reservationId, Response.Listener<ReservationResponse> listener, Response.ErrorListener errorListener) {
        // The int is appended in decimal, so reservationId 42 gives TESTDRIVE_SESSION + "/42";
        // zero or negative ids still form a path.
        super(ReservationResponse.class, activity, showProgress, Request.Method.DELETE, UrlFactory.TESTDRIVE_SESSION + "/" + reservationId, listener, errorListener);
    }
}
