/*
 * Builds the one-entry form parameters for a forgot-password request, with the email under a plain
 * "email" key rather than the "account[...]" form that login uses.
 */
package com.ixsavan.trive.domain.models.connection.requests.registration.forgotpassword;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class ForgotPasswordFactory {

    private ForgotPasswordFactory() {
        //Do nothing
    }

    @NonNull
    public static Map<String, String> makeForgotPasswordPostRequest(String email){
        Map<String, String> postParams = new ArrayMap<>();
        postParams.put("email", email);
        return postParams;
    }
}
