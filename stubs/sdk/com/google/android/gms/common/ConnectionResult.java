// Stand-in for Play services' ConnectionResult (play-services-basement; see
// api/GoogleApiClient.java).
package com.google.android.gms.common;

/**
 * The outcome of a connection to Play services, with an error message when it failed.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
