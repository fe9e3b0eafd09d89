// Stand-in for Play services' Api type (play-services-base; see ../../auth/api/Auth.java).
package com.google.android.gms.common.api;

/**
 * An API that a GoogleApiClient can add, with options of type O.
 */
public final class Api<O> {
}
