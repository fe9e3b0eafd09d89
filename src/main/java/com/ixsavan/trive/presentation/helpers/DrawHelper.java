/*
 * Builds an anti-aliased oval drawable of a given intrinsic size, filled with a colour parsed from
 * a string and slightly desaturated by a colour filter.
 */
package com.ixsavan.trive.presentation.helpers;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.NonNull;

public class DrawHelper {
    private DrawHelper() {
    }

    @NonNull
    public static ShapeDrawable drawCircle(int width, int height, String color) {
        String colorAux = color;
        if (colorAux == null) {
            colorAux = "#000000";
        }
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());

        oval.setIntrinsicHeight(height);
        oval.setIntrinsicWidth(width);
        // Only null is guarded; Color.parseColor throws IllegalArgumentException for a string it
        // cannot parse.
        oval.getPaint().setColor(Color.parseColor(colorAux));
        oval.getPaint().setAntiAlias(true);

        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 1 leaves colours unchanged and 0 turns them grey, so 0.7 draws every fill a
        // little toward grey.
        colorMatrix.setSaturation(0.7f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        oval.getPaint().setColorFilter(filter);

        return oval;
    }
}
