/*
 * Fetches time slots for one version with a GET, delivering a TestDriveSlotResponse to the
 * listener.
 */
package com.ixsavan.trive.data.connections.testdrives;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.TestDriveSlotResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class TestDriveTimeSlotsConnection extends AbstractConnection<TestDriveSlotResponse> {

    public TestDriveTimeSlotsConnection(Activity activity,
                                        boolean showProgress,
                                        int versionId,
                                        Response.Listener<TestDriveSlotResponse> listener,
                                        Response.ErrorListener errorListener) {
        // Unlike the session URLs, no slash is inserted before the id: versionId 12 gives
        // TESTDRIVE_SLOTS + "12/calendar", so any separator must come from the base itself.
        super(TestDriveSlotResponse.class, activity, showProgress, Request.Method.GET, UrlFactory.TESTDRIVE_SLOTS + versionId + "/calendar", listener, errorListener);
    }
}
