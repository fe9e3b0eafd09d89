/*
 * Single-method callback receiving a selected car of caller-chosen type T.
 */
package com.ixsavan.trive.domain.interfaces;

@FunctionalInterface
public interface OnCarSelectedListener<T> {
    void onCarSelectedListener(T car);
}
