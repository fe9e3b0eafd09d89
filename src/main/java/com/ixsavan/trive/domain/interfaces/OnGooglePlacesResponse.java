/*
 * Single-method callback receiving a places response of caller-chosen type T.
 */
package com.ixsavan.trive.domain.interfaces;

@FunctionalInterface
public interface OnGooglePlacesResponse<T> {
    void onGooglePlacesResponse(T response);
}
