package com.ixsavan.trive.presentation.listviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The horizontal list of one home category (its header card, then its models). The home screen
 * gives it its horizontal layout manager and adapter.
 */
public class CategoriesHorizontalRecyclerView extends RecyclerView {

    public CategoriesHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
