/*
 * Single-method callback receiving a selected date of caller-chosen type T.
 */
package com.ixsavan.trive.domain.interfaces;

@FunctionalInterface
public interface OnBirthdateSelectedListener<T> {
    void onDateSelected(T date);
}
