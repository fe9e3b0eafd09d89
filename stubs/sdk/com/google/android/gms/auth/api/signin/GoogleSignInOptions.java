// Stand-in for Google sign-in's GoogleSignInOptions (see GoogleSignInApi.java).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What a sign-in asks for: a server auth code and an ID token for a web client id, and scopes.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(null, null, Collections.<Scope>emptyList());

    private final String serverAuthCodeClientId;
    private final String idTokenClientId;
    private final List<Scope> scopes;

    private GoogleSignInOptions(String serverAuthCodeClientId, String idTokenClientId, List<Scope> scopes) {
        this.serverAuthCodeClientId = serverAuthCodeClientId;
        this.idTokenClientId = idTokenClientId;
        this.scopes = scopes;
    }

    /** Starts from given options and adds to them. */
    public static final class Builder {

        private String serverAuthCodeClientId;
        private String idTokenClientId;
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(GoogleSignInOptions options) {
            serverAuthCodeClientId = options.serverAuthCodeClientId;
            idTokenClientId = options.idTokenClientId;
            scopes.addAll(options.scopes);
        }

        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverAuthCodeClientId, idTokenClientId,
                    Collections.unmodifiableList(new ArrayList<>(scopes)));
        }
    }
}
