// Stand-in for Play services' Scope (play-services-base; see ../../auth/api/Auth.java).
package com.google.android.gms.common.api;

/**
 * An OAuth scope asked for at sign-in. The stand-in account grants every scope, so none is kept.
 */
public final class Scope {

    public Scope(String scopeUri) {
    }
}
