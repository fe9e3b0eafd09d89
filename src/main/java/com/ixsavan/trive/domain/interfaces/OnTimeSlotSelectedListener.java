/*
 * Single-method callback receiving a selected time slot of caller-chosen type T.
 */
package com.ixsavan.trive.domain.interfaces;

@FunctionalInterface
public interface OnTimeSlotSelectedListener<T> {
    void onTimeSlotSelected(T timeSlot);
}
