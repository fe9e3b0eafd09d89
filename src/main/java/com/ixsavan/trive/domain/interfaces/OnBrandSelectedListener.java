/*
 * Single-method callback receiving a selected brand object of caller-chosen type T.
 */
package com.ixsavan.trive.domain.interfaces;

@FunctionalInterface
public interface OnBrandSelectedListener<T> {
    void onBrandSelectedListener(T object);
}
