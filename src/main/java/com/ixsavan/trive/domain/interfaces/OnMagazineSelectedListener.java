package com.ixsavan.trive.domain.interfaces;

@FunctionalInterface
public interface OnMagazineSelectedListener<T> {
    /**
     * Takes a magazine even though the method shares OnCarSelectedListener's name.
     */
    void onCarSelectedListener(T magazine);
}
