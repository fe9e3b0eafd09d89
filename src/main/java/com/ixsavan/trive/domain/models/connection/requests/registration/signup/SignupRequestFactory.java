/*
 * Builds signup form parameters by delegating to LoginRequestFactory, so a signup request carries
 * exactly the same "account[email]" and "account[password]" keys as a login.
 */
package com.ixsavan.trive.domain.models.connection.requests.registration.signup;

import android.support.annotation.NonNull;

import com.ixsavan.trive.domain.models.connection.requests.registration.login.LoginRequestFactory;

import java.util.Map;

public class SignupRequestFactory {

    private SignupRequestFactory() {
        //Do nothing
    }

    @NonNull
    public static Map<String, String> makeSignupPostRequest(String email, String password){
       return LoginRequestFactory.makeLoginPostRequest(email, password);
    }
}
