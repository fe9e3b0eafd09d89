/*
 * Single-method callback receiving the object to favorite, of caller-chosen type T.
 */
package com.ixsavan.trive.domain.interfaces;

@FunctionalInterface
public interface OnFavoriteListener<T> {
    void onFavoriteListener(T object);
}
