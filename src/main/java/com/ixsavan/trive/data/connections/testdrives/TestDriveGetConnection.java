/*
 * Fetches test drive sessions with a GET to the session URL, the same base that the delete, patch
 * and reservation requests use, delivering a TestDriveResponse.
 */
package com.ixsavan.trive.data.connections.testdrives;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.TestDriveResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class TestDriveGetConnection extends AbstractConnection<TestDriveResponse> {

    public TestDriveGetConnection(Activity activity,
                                  boolean showProgress,
                                  Response.Listener<TestDriveResponse> listener,
                                  Response.ErrorListener errorListener) {
        // No id is appended here, so this targets the bare session URL rather than one
        // reservation.
        super(TestDriveResponse.class, activity, showProgress, Request.Method.GET, UrlFactory.TESTDRIVE_SESSION, listener, errorListener);
    }
}
