package com.ixsavan.trive.data.connections.livevideo;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.livevideo.LiveVideoAvailableResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

/**
 * Asks whether an advisor can take a live video call now, with a GET to
 * UrlFactory.LIVE_VIDEO_AVAILABLE. The reply is parsed as LiveVideoAvailableResponse.
 */
public class LiveVideoAvailableGetConnection extends AbstractConnection<LiveVideoAvailableResponse> {

    public LiveVideoAvailableGetConnection(Activity context, boolean showProgress,
                                           Response.Listener<LiveVideoAvailableResponse> listener, Response.ErrorListener errorListener) {

        super(LiveVideoAvailableResponse.class, context, showProgress, Request.Method.GET, UrlFactory.LIVE_VIDEO_AVAILABLE,
                listener, errorListener);
    }
}
