/*
 * Single-method callback receiving a selected notification of caller-chosen type T.
 */
package com.ixsavan.trive.domain.interfaces;

@FunctionalInterface
public interface OnNotificationSelectedListener<T> {
    void onNotificationSelected(T notification);
}
