/*
 * Callback receiving a gallery item and its position, each with its own type parameter.
 */
package com.ixsavan.trive.domain.interfaces;

@FunctionalInterface
public interface OnGalleryZoomListener<T, M> {
    void onGalleryZoom(T item, M position);
}
