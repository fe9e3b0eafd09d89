package com.framework.library.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

/**
 * @class com.framework.library.view.ForegroundHelper
 * @brief provides foreground facilities.
 */

public class ForegroundHelper {

    /**
     * The foreground drawable.
     */
    private Drawable mForeground;
    /**
     * The bounds of the view area the foreground is placed in.
     */
    private final Rect mSelfBounds = new Rect();
    /**
     * The bounds of the foreground after applying the gravity.
     */
    private final Rect mOverlayBounds = new Rect();
    /**
     * Indicates whether the foreground also covers the view's padding.
     */
    protected boolean mForegroundInPadding = true;
    /**
     * Determines whether the foreground bounds are stale.
     */
    boolean mForegroundBoundsChanged = true;
    /**
     * The gravity of the foreground.
     */
    private int mForegroundGravity = Gravity.FILL;


    /**
     * Constructor.
     */
    public ForegroundHelper(View view, Drawable foreground) {

        setForeground(view, foreground);
    }

    /**
     * setForegroundGravity
     */
    public void setForegroundGravity(View view, int foregroundGravity) {

        if (mForegroundGravity != foregroundGravity) {

            // A missing horizontal part defaults to START and a missing vertical part to TOP. For
            // example, CENTER_VERTICAL becomes CENTER_VERTICAL|START, while FILL already has both
            // parts and stays unchanged.
            if ((foregroundGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {

                 foregroundGravity |= Gravity.START;
            }

            if ((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {

                foregroundGravity |= Gravity.TOP;
            }

            mForegroundGravity = foregroundGravity;

            if (mForegroundGravity == Gravity.FILL && null != mForeground) {

                Rect padding = new Rect();
                mForeground.getPadding ( padding );
            }
            view.requestLayout();
        }
    }

    /**
     * Sets the foreground drawable for this overlay.
     */
    public void setForeground(View view, Drawable foreground) {

        if ( mForeground != foreground ) {

            if (mForeground != null) {

                // Detach the old drawable so it can no longer invalidate or schedule work on the
                // view.
                mForeground.setCallback(null);
                view.unscheduleDrawable(mForeground);
               }

               mForeground = foreground;

               if ( foreground != null ) {

                   // A view flagged willNotDraw skips onDraw, which would hide the foreground.
                   view.setWillNotDraw(false);
                   // The callback lets the drawable invalidate and animate through the view. The
                   // view must also accept it in verifyDrawable.
                   foreground.setCallback(view);
                   if (foreground.isStateful() ) {

                       // Apply the current pressed or focused state at once, not only on the next
                       // state change.
                       foreground.setState(view.getDrawableState());
                   }

                   if (mForegroundGravity == Gravity.FILL) {Rect padding = new Rect();

                                                            foreground.getPadding(padding);
                   }
               }
               else {

                view.setWillNotDraw(true);
               }

               view.requestLayout();
               view.invalidate();
        }
    }

    /**
     * @return true if the passed drawable is the foreground.
     */
    public boolean verifyDrawable(Drawable who) {

        // The owning view should OR this into its verifyDrawable so invalidations from the
        // foreground are accepted.
        return mForeground == who;
    }

    /**
     * Jumps the foreground drawable to its current state.
     */
    public void jumpToCurrentState() {

        // Drawable.jumpToCurrentState exists only from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            if (mForeground != null) {

                mForeground.jumpToCurrentState();
            }
        }
    }

    /**
     * Call this to update the drawable's state.
     */
    public void drawableStateChanged(View view) {

        if (mForeground != null && mForeground.isStateful()) {

            mForeground.setState(view.getDrawableState());
        }

        view.invalidate();
    }

    /**
     * Marks the foreground bounds to be recomputed on the next draw.
     */
    public void invalidate() {

        // draw recomputes bounds only while this flag is set. Call this after a size or padding
        // change, or the old bounds are reused.
        mForegroundBoundsChanged = true;
    }

    /**
     * Draws the foreground on the passed canvas.
     */
    public void draw(View view, Canvas canvas) {

        if ( mForeground != null ) {

            final  Drawable foreground = mForeground;

            if ( mForegroundBoundsChanged ) {

                 mForegroundBoundsChanged = false;

                 final Rect selfBounds = mSelfBounds;
                 final Rect overlayBounds = mOverlayBounds;

                 // Size comes from the view frame; bounds are in the view's own coordinates, with
                 // the origin at 0,0.
                 final int w = view.getRight() - view.getLeft();
                 final int h = view.getBottom() - view.getTop();

                 if ( mForegroundInPadding ) {

                    selfBounds.set(0, 0, w, h);
                 }
                 else {

                    // For example, a 100x50 view with padding 10 on every side gives 10,10,90,40.
                    selfBounds.set(view.getPaddingLeft(), view.getPaddingTop(),
                                   w - view.getPaddingRight(), h - view.getPaddingBottom());
                 }

                 // FILL stretches over selfBounds; other gravities place the intrinsic size inside
                 // it.
                 Gravity.apply(mForegroundGravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(),
                               selfBounds, overlayBounds);

                 foreground.setBounds(overlayBounds);
            }

            foreground.draw(canvas);
        }
    }

    public void setForegroundInPadding (boolean val) {

        mForegroundInPadding = val;
    }
}
