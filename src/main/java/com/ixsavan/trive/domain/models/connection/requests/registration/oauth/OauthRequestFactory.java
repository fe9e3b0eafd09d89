/*
 * Builds the form parameters for an OAuth request. The "from" key is set on every call, and
 * "account[email]" is added only when an email is given.
 */
package com.ixsavan.trive.domain.models.connection.requests.registration.oauth;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class OauthRequestFactory {

    private OauthRequestFactory() {
        //Do nothing
    }

    @NonNull
    public static Map<String, String> makeOauthPostRequest(String from, @Nullable String email){
        Map<String, String> postParams = new ArrayMap<>();
        postParams.put("from", from);
        if(email != null){
            postParams.put("account[email]", email);
        }
        return postParams;
    }

    /**
     * The one-argument form passes a null email, so its map holds only the "from" entry.
     */
    @NonNull
    public static Map<String, String> makeOauthPostRequest(String from){
        return makeOauthPostRequest(from, null);
    }
}
