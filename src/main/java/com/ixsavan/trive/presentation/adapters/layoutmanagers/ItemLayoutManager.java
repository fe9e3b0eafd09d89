package com.ixsavan.trive.presentation.adapters.layoutmanagers;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal layout for the card lists (home categories, similar cars, stock versions). When a
 * scroll comes to rest, the list settles so that the card whose left edge is nearest to the
 * centred-item offset starts exactly there, leaving the card before it peeking in at the left.
 * At either end of the list it stays where the scroll left it, so the first and last cards can be
 * seen whole.
 */
public class ItemLayoutManager extends LinearLayoutManager {

    private int centeredItemOffset = 0;

    @Nullable
    private RecyclerView recyclerView;

    // True while the list moves for its own settling scroll, so that scroll's end does not start
    // another one.
    private boolean settling = false;

    public ItemLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * In pixels from the list's left padding edge.
     */
    public void setCenteredItemOffset(int centeredItemOffset) {
        this.centeredItemOffset = centeredItemOffset;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            // A touch during the settling scroll takes over, and its own end settles again.
            settling = false;
        }
        if (state != RecyclerView.SCROLL_STATE_IDLE || recyclerView == null) {
            return;
        }
        if (settling) {
            settling = false;
            return;
        }
        if (!recyclerView.canScrollHorizontally(-1) || !recyclerView.canScrollHorizontally(1)) {
            return;
        }
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        int anchor = getPaddingLeft() + centeredItemOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = getDecoratedLeft(child) - anchor;
            if (Math.abs(distance) < Math.abs(nearestDistance)) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        if (nearest != null && nearestDistance != 0) {
            settling = true;
            recyclerView.smoothScrollBy(nearestDistance, 0);
        }
    }
}
