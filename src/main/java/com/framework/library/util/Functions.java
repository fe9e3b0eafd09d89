package com.framework.library.util;

import android.content.Context;

/**
 * Small unit helpers for the library's views, which cannot reach the app's own utilities.
 */
public class Functions {

    private Functions() {

    }

    /**
     * Converts density-independent pixels to whole screen pixels, rounded to the nearest pixel.
     */
    public static int dipToPixels(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
