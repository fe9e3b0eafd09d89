/*
 * Requests one Version with a GET whose path ends in the version id, passing the response class,
 * URL and listeners up to AbstractConnection.
 */
package com.ixsavan.trive.data.connections.explore;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.general.version.Version;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class VersionDetailConnection extends AbstractConnection<Version> {

    public VersionDetailConnection(Activity context,
                                   boolean showProgressDialog,
                                   int versionId,
                                   Response.Listener<Version> listener, Response.ErrorListener errorListener) {
        // The id follows a slash, so 7 gives VERSIONS + "/7"; zero or negative ids are sent
        // unchecked.
        super(Version.class, context, showProgressDialog, Request.Method.GET, UrlFactory.VERSIONS + "/" + versionId, listener, errorListener);
    }
}
