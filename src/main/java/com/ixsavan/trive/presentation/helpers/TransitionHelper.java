package com.ixsavan.trive.presentation.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewAnimationUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Circular reveal and hide of a view, growing from or shrinking to its bottom-right corner.
 * Needs Lollipop (API 21); callers fall back to plain visibility changes below it.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TransitionHelper {

    /**
     * The reveals and hides still running, so each call can stop the other kind instead of the two
     * fighting over the view's visibility.
     */
    private static final Map<View, Animator> REVEALING = new WeakHashMap<>();
    private static final Map<View, Animator> HIDING = new WeakHashMap<>();

    private TransitionHelper() {
    }

    /**
     * Makes the view visible, revealing it as a circle that grows from its bottom-right corner to
     * cover it. A view already shown stays as it is, and a hide still running is stopped with the
     * view left whole. A view not yet laid out, not attached or not hardware-drawn is just
     * made visible.
     */
    public static void circularRevealBottomRight(@NonNull View view) {
        Animator hide = HIDING.remove(view);
        if (hide != null) {
            hide.cancel();
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        if (!canAnimate(view)) {
            return;
        }
        Animator animator = ViewAnimationUtils.createCircularReveal(view,
                view.getWidth(), view.getHeight(), 0f, radius(view));
        track(REVEALING, view, animator);
        animator.start();
    }

    /**
     * Shrinks the view into its bottom-right corner, then makes it INVISIBLE (it keeps its space).
     * A reveal still running is stopped first. A view already hidden (INVISIBLE or GONE) is left
     * as it is; one not laid out, not attached or not hardware-drawn is made
     * INVISIBLE at once.
     */
    public static void circularHideBottomRight(@NonNull View view) {
        if (HIDING.containsKey(view)) {
            return;
        }
        Animator reveal = REVEALING.remove(view);
        if (reveal != null) {
            reveal.cancel();
        }

        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!canAnimate(view)) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        Animator animator = ViewAnimationUtils.createCircularReveal(view,
                view.getWidth(), view.getHeight(), radius(view), 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A reveal that cancelled this hide wants the view to stay shown.
                if (!cancelled) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        track(HIDING, view, animator);
        animator.start();
    }

    /**
     * The reveal is run by the hardware renderer, which reports its end; a view drawn in software
     * would never hear that its hide ended.
     */
    private static boolean canAnimate(@NonNull View view) {
        return view.isAttachedToWindow() && view.isHardwareAccelerated()
                && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /**
     * The distance from the bottom-right corner to the top-left one, so the circle covers the
     * whole view.
     */
    private static float radius(@NonNull View view) {
        return (float) Math.hypot(view.getWidth(), view.getHeight());
    }

    private static void track(@NonNull Map<View, Animator> running, @NonNull View view, @NonNull Animator animator) {
        running.put(view, animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (running.get(view) == animation) {
                    running.remove(view);
                }
            }
        });
    }
}
