/*
 * Single-method callback receiving a loaded fragment of caller-chosen type T.
 */
package com.ixsavan.trive.domain.interfaces;

@FunctionalInterface
public interface OnFragmentLoaded<T> {
    void onFragmentLoadedListener(T fragment);
}
