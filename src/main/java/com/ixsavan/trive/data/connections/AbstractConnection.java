package com.ixsavan.trive.data.connections;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.utils.Common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base of every backend call. It sends mPostParams as the form body (as the query string on a
 * GET), adds the client, language and auth headers, parses the reply with Gson into the response
 * class and shows a progress dialog while it runs. Requests are tagged with the activity's class
 * name, the tag AbstractActivity.onPause cancels by.
 */
public abstract class AbstractConnection<T> extends Request<T> {

    private static final String CHARSET = "UTF-8";

    protected Map<String, String> mPostParams;

    protected String oauthToken;

    private final Class<T> responseClass;
    private final Activity activity;
    private final boolean showProgressDialog;
    private final Response.Listener<T> listener;
    private List<String> headerExtras;
    private Dialog progressDialog;

    public AbstractConnection(Class<T> responseClass, Activity context, boolean showProgressDialog, int method, String url,
                              Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.responseClass = responseClass;
        this.activity = context;
        this.showProgressDialog = showProgressDialog;
        this.listener = listener;
    }

    public AbstractConnection(Class<T> responseClass, Activity context, int method, String url,
                              Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(responseClass, context, false, method, url, listener, errorListener);
    }

    /**
     * Each entry is a "key=value" pair added to the Authorization list, e.g. "oauth_token=abc".
     */
    protected void setHeaderExtras(List<String> headerExtras) {
        this.headerExtras = headerExtras;
    }

    public void request() {
        if (showProgressDialog && !activity.isFinishing()) {
            progressDialog = ProgressDialog.show(activity, null, null, true, false);
        }
        setTag(activity.getClass().getName());
        // Added to the queue directly: Application.addToRequestQueue would replace this tag with
        // its shared one.
        ((Application) activity.getApplication()).getRequestQueue().add(this);
    }

    /**
     * A GET carries no body, so its parameters, if any, go into the query string.
     */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (getMethod() == Method.GET && mPostParams != null && !mPostParams.isEmpty()) {
            StringBuilder builder = new StringBuilder(url);
            builder.append(url.indexOf('?') < 0 ? '?' : '&');
            try {
                boolean first = true;
                for (Map.Entry<String, String> entry : mPostParams.entrySet()) {
                    if (!first) {
                        builder.append('&');
                    }
                    builder.append(URLEncoder.encode(entry.getKey(), CHARSET))
                            .append('=')
                            .append(URLEncoder.encode(entry.getValue(), CHARSET));
                    first = false;
                }
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            url = builder.toString();
        }
        return url;
    }

    @Override
    protected Map<String, String> getParams() {
        return mPostParams;
    }

    /**
     * The same headers RequestInterceptor describes; they are set here because OkUrlFactory
     * connections drop the interceptors of their OkHttpClient. The oauth token and the header
     * extras join the Authorization list.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Endpoint-Type", "Android");
        headers.put("Accept-Language", Locale.getDefault().getLanguage());
        headers.put("Endpoint-Token", UserStorage.getPushToken());

        StringBuilder authorization = new StringBuilder("Token api_key=YOUR_API_KEY");
        String userToken = UserStorage.getUserToken();
        if (!userToken.isEmpty()) {
            authorization.append(", access_token=").append(userToken);
        }
        if (oauthToken != null) {
            authorization.append(", oauth_token=").append(oauthToken);
        }
        if (headerExtras != null) {
            for (String extra : headerExtras) {
                authorization.append(", ").append(extra);
            }
        }
        headers.put("Authorization", authorization.toString());
        headers.put("Accept", "application/vnd.trive.+json; version=1");
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
            T result = new Gson().fromJson(json, responseClass);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Screens read an error body from getMessage(), so the body becomes the message while the
     * error keeps its networkResponse (and stays an AuthFailureError on 401/403).
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        NetworkResponse response = volleyError.networkResponse;
        // Without a body the message stays null, which screens take as "nothing to parse".
        if (response == null || response.data == null || response.data.length == 0) {
            return volleyError;
        }
        String body;
        try {
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
        } catch (UnsupportedEncodingException e) {
            return volleyError;
        }
        if (volleyError instanceof AuthFailureError) {
            return new BodyAuthFailureError(response, body);
        }
        return new BodyError(response, body);
    }

    @Override
    protected void deliverResponse(T response) {
        Common.dismissProgressDialog(activity, progressDialog);
        listener.onResponse(response);
    }

    @Override
    public void deliverError(@NonNull VolleyError error) {
        Common.dismissProgressDialog(activity, progressDialog);
        super.deliverError(error);
    }

    /**
     * A cancelled request is never delivered, so its dialog is dismissed here.
     */
    @Override
    public void cancel() {
        super.cancel();
        Common.dismissProgressDialog(activity, progressDialog);
    }

    /**
     * An AuthFailureError whose message is the reply body.
     */
    private static class BodyAuthFailureError extends AuthFailureError {

        private final String body;

        BodyAuthFailureError(NetworkResponse response, String body) {
            super(response);
            this.body = body;
        }

        @Override
        public String getMessage() {
            return body;
        }
    }

    /**
     * Any other error with a reply; its message is the reply body.
     */
    private static class BodyError extends VolleyError {

        private final String body;

        BodyError(NetworkResponse response, String body) {
            super(response);
            this.body = body;
        }

        @Override
        public String getMessage() {
            return body;
        }
    }
}
