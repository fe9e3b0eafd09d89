// Stand-in for Play services' Scope (play-services-base; see ../../auth/api/Auth.java).
package com.google.android.gms.common.api;

/**
 * An OAuth scope asked for at sign-in.
 */
public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
