package com.framework.library.view;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.framework.library.util.TypeFaceCache;

/**
 * Styling shared by the Q views. A view whose android:fontFamily (set in its xml, its style or the
 * theme) names a font file in the assets, e.g. "CircularBook.otf", is drawn with that font. Any
 * other family name is left to the platform.
 */
class QStyle {

    private static final int[] FONT_ATTRS = {android.R.attr.fontFamily};

    private QStyle() {

    }

    static void style(TextView textView, AttributeSet attrs, int defStyleAttr, int defStyle) {
        TypedArray a = textView.getContext().obtainStyledAttributes(attrs, FONT_ATTRS, defStyleAttr,
                defStyle);
        String font = a.getString(0);
        a.recycle();
        if (font == null) {
            return;
        }
        // The cache answers null for a name that is not an asset, such as "sans-serif".
        Typeface typeface = TypeFaceCache.instance.getTypeFace(font, textView.getContext());
        if (typeface != null) {
            // Keeps android:textStyle, which the platform already applied to its own typeface.
            Typeface current = textView.getTypeface();
            textView.setTypeface(typeface, current == null ? Typeface.NORMAL : current.getStyle());
        }
    }
}
