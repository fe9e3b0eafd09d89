/*
 * Lets Volley's HurlStack open connections through OkHttp: createConnection asks an OkUrlFactory
 * for each URL, while HurlStack still writes the request, reads the response and receives the SSL
 * socket factory. The one-argument constructor wraps a new default OkHttpClient.
 */
package com.ixsavan.trive.data.connections;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

public class OkHttpStack extends HurlStack {

    private final OkUrlFactory mFactory;

    public OkHttpStack(SSLSocketFactory sslSocketFactory) {
        this(new OkUrlFactory(new OkHttpClient()), sslSocketFactory);
    }

    public OkHttpStack(OkUrlFactory okUrlFactory, SSLSocketFactory sslSocketFactory) {
        // A null URL rewriter tells HurlStack to use request URLs unchanged.
        super(null, sslSocketFactory);
        if (okUrlFactory == null) {
            throw new NullPointerException("Client must not be null.");
        }
        mFactory = okUrlFactory;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return mFactory.open(url);
    }
}
