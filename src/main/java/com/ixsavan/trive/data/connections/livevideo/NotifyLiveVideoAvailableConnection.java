/*
 * Sends caller-supplied parameters with an HTTP PATCH to the live-video notify URL, and expects
 * the base connection to deliver a LiveVideoNotificationResponse to the listener.
 */
package com.ixsavan.trive.data.connections.livevideo;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.livevideo.LiveVideoNotificationResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

import java.util.Map;

public class NotifyLiveVideoAvailableConnection extends AbstractConnection<LiveVideoNotificationResponse> {

    public NotifyLiveVideoAvailableConnection(Activity context, boolean showProgress, Map<String, String> postParams,
                                              Response.Listener<LiveVideoNotificationResponse> listener, Response.ErrorListener errorListener) {

        // PATCH is the only method in this group of connections that is not GET, POST, PUT or
        // DELETE.
        super(LiveVideoNotificationResponse.class, context, showProgress, Request.Method.PATCH, UrlFactory.LIVE_VIDEO_NOTIFY,
                listener, errorListener);
        // This is set after the base constructor finishes, so that constructor cannot read it. The
        // caller's map is kept by reference.
        mPostParams = postParams;
    }

}
