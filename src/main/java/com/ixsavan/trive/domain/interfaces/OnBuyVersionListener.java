/*
 * Single-method callback receiving the version to buy, of caller-chosen type T.
 */
package com.ixsavan.trive.domain.interfaces;

@FunctionalInterface
public interface OnBuyVersionListener<T> {
    void onBuyVersionListener(T version);
}
