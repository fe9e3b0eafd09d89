/*
 * Downloads a JSON document from a caller-supplied URL on a background thread and hands the
 * Gson-parsed GooglePlacesResponse to a listener. Each call to the static entry point starts its
 * own RequestConnection thread, so the caller returns at once. The listener is invoked on that
 * worker thread. An IOException while reading is only logged, so parsing still runs on whatever
 * text was read. Any exception thrown by parsing or by the listener itself is also only logged.
 */
package com.ixsavan.trive.data.google;

import com.google.gson.Gson;
import com.ixsavan.trive.domain.interfaces.OnGooglePlacesResponse;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.general.places.GooglePlacesResponse;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GooglePlacesConnection {

    private GooglePlacesConnection() {
    }

    public static void getGooglePlacesConnection(String urlOriginal, OnGooglePlacesResponse<GooglePlacesResponse> listener) {
        // Each call creates and starts a separate thread; nothing pools, tracks or cancels these
        // threads.
        new RequestConnection(urlOriginal, listener).start();

    }

    private static class RequestConnection extends Thread {
        String urlOriginal;
        OnGooglePlacesResponse<GooglePlacesResponse> listener;


        RequestConnection(String urlOriginal, OnGooglePlacesResponse<GooglePlacesResponse> listener) {
            this.urlOriginal = urlOriginal;
            this.listener = listener;
        }


        @Override
        public void run() {
            StringBuilder jsonResults = new StringBuilder();
            try {
                URL url = new URL(urlOriginal);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                // The reader decodes bytes with the platform default charset, and
                // try-with-resources closes it even when a read fails.
                try (InputStreamReader in = new InputStreamReader(conn.getInputStream())) {
                    int read;
                    char[] buff = new char[1024];
                    // Only the first read characters of the buffer are appended, so a short final
                    // chunk adds no stale characters from an earlier 1024-character read.
                    while ((read = in.read(buff)) != -1) {
                        jsonResults.append(buff, 0, read);
                    }
                }
            } catch (IOException e) {
                Logger.log(e);
            }

            // Kept as a separate try so that a parse or listener failure is logged independently
            // of the download step above.
            try {
                GooglePlacesResponse googlePlacesResponse = new Gson().fromJson(jsonResults.toString(), GooglePlacesResponse.class);
                // Runs on the worker thread, so a listener that touches Android views has to post
                // that work to the main thread itself.
                listener.onGooglePlacesResponse(googlePlacesResponse);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }
}
