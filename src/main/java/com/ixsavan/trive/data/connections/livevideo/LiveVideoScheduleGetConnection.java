/*
 * Fetches the live video schedule with a GET to the schedule URL and passes
 * LiveVideoScheduleResponse.class to the base connection as the result type for the listener.
 */
package com.ixsavan.trive.data.connections.livevideo;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.livevideo.LiveVideoScheduleResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class LiveVideoScheduleGetConnection extends AbstractConnection<LiveVideoScheduleResponse> {

    public LiveVideoScheduleGetConnection( Activity context, boolean showProgress,
                                   Response.Listener<LiveVideoScheduleResponse> listener, Response.ErrorListener errorListener) {

        // The progress flag and both listeners go to the base class unchanged, and this subclass
        // adds no parameters or state of its own.
        super(LiveVideoScheduleResponse.class, context, showProgress, Request.Method.GET, UrlFactory.LIVE_VIDEO_SCHEDULE,
                listener, errorListener);
    }

}
