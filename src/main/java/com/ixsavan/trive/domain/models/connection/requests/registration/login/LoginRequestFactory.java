/*
 * Builds the login form parameters, putting email and password under "account[email]" and
 * "account[password]". SignupRequestFactory reuses this method, so changing these keys also
 * changes the signup request.
 */
package com.ixsavan.trive.domain.models.connection.requests.registration.login;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class LoginRequestFactory {

    private LoginRequestFactory() {
        //Do nothing
    }

    @NonNull
    public static Map<String, String> makeLoginPostRequest(String email, String password){
        Map<String, String> postParams = new ArrayMap<>();
        postParams.put("account[email]", email);
        postParams.put("account[password]", password);
        return postParams;
    }
}
