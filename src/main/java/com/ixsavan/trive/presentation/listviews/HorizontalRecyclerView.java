package com.ixsavan.trive.presentation.listviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The horizontal card lists of the model detail screen (similar cars, stock versions). The screen
 * gives it its horizontal layout manager and adapter.
 */
public class HorizontalRecyclerView extends RecyclerView {

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
