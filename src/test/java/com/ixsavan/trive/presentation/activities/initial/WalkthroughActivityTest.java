/*
 * Launches to the first-use walkthrough and moves its pager once with a drawn swipe and once with
 * next, checking that the page index goes from 0 to 1 to 2. Next on the third page opens sign-up.
 * The first-use flag stays set while on the walkthrough and is cleared only once it is left.
 */
package com.ixsavan.trive.presentation.activities.initial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.registration.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/**
 * The first-use walkthrough (J4): its pages move by a swipe and by "next", and "next" on the last
 * page leads on through loadConfigurationData.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkthroughActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
    }

    @Test
    public void pagesMoveAndTheLastLeadsOn() {
        Activity walkthrough = AppDriver.launch();
        ViewPager pages = walkthrough.findViewById(R.id.container);

        swipeLeft(pages);
        assertEquals(1, pages.getCurrentItem());
        AppDriver.click(walkthrough, R.id.next);
        assertEquals(2, pages.getCurrentItem());
        // Paging alone doesn't clear first use; only leaving the walkthrough does.
        assertTrue(UserStorage.isFirstUse());

        AppDriver.click(walkthrough, R.id.next);
        // follow gives the screen this click started, here sign-up.
        assertEquals(SignUpActivity.class, AppDriver.follow(walkthrough).getClass());
        assertFalse(UserStorage.isFirstUse());
    }

    /** A finger drawn from the right edge to the left one. */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Drawn from 90% to 10% of the width in ten equal moves 10 ms apart; on a 1000-pixel pager
        // x runs 900, 820, ..., 100, and the release comes at 110 ms.
        float from = view.getWidth() * 0.9f;
        float to = view.getWidth() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
        AppDriver.settle();
    }
}
