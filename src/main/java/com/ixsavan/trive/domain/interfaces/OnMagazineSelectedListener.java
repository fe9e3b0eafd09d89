package com.ixsavan.trive.domain.interfaces;

@FunctionalInterface
public interface OnMagazineSelectedListener<T> {
    /**
     * Receives the selected magazine, type chosen by caller.
     */
    void onMagazineSelected(T magazine);
}
