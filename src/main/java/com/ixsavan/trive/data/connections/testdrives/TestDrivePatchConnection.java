/*
 * Sends a PATCH for one reservation to the session URL plus its id, carrying the caller's
 * parameters and reading the reply as a TestDriveSlotResponse, the type the time-slot query also
 * returns.
 */
package com.ixsavan.trive.data.connections.testdrives;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.TestDriveSlotResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

import java.util.Map;

public class TestDrivePatchConnection extends AbstractConnection<TestDriveSlotResponse> {

    public TestDrivePatchConnection(Activity activity,
                                    boolean showProgress,
                                    int reservationId,
                                    Map<String, String> postParams,
                                    Response.Listener<TestDriveSlotResponse> listener,
                                    Response.ErrorListener errorListener) {
        // The path matches TestDriveDeleteConnection's, so id 7 addresses TESTDRIVE_SESSION + "/7"
        // in both.
        super(TestDriveSlotResponse.class, activity, showProgress, Request.Method.PATCH, UrlFactory.TESTDRIVE_SESSION + "/" + reservationId, listener, errorListener);
        // These parameters are the only content this class adds; it sets no keys of its own.
        mPostParams = postParams;
    }
}
