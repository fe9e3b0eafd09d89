/*
 * Exercises the day-and-slot step of a booking, which the schedule helper at the bottom reaches
 * through the launcher and an unchanged address step. It checks that seven days appear as both
 * tabs and pages, and that a chosen slot moves on to the extras. It also checks that an already
 * booked slot is dimmed and does not count as a choice, and that a user with an incomplete profile
 * is sent to full sign-up with their data carried over.
 */
package com.ixsavan.trive.presentation.activities.testdrives;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.fullsignup.FullSignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The day and slot step of a test-drive booking (J31), and where it leads a user whose profile
 * is not complete (J32).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TestDriveScheduleActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
    }

    @Test
    public void daysComeAsTabsAndAChosenSlotLeadsToTheExtras() {
        Activity schedule = schedule("demo@example.com", 0);
        // The tab strip's first child holds one view per tab, so its child count is the number of
        // day tabs.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) schedule.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(7, tabs.getChildCount());
        // Tabs and pager pages must agree, with seven of each.
        assertEquals(7, ((ViewPager) schedule.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(AppDriver.texts(schedule).contains("10:00"));

        // Day 1 is the second page, which shows that slots can be chosen beyond the first day.
        BookingSteps.tapSlot(schedule, 1, R.id.slot2);
        AppDriver.click(schedule, R.id.next);
        assertEquals(TestDriveSpecialRequestsActivity.class, AppDriver.next().getClass());
    }

    @Test
    public void bookedSlotIsShownOffAndGoingOnWithoutASlotAsksForOne() {
        // The demo user's own pending drive of this car holds the first slot of the third day.
        Activity schedule = schedule("demo@example.com", 1);
        // The booked slot is tapped on purpose: it must not count as a choice, so next below still
        // asks for a slot.
        BookingSteps.tapSlot(schedule, 2, R.id.slot1);
        // A dimmed slot has alpha 0.2, and the 0.001 tolerance absorbs float rounding.
        assertEquals(0.2f, ((TestDriveScheduleActivity) schedule).fragments.get(2).getView()
                .findViewById(R.id.slot1).getAlpha(), 0.001f);

        AppDriver.click(schedule, R.id.next);
        assertTrue(AppDriver.texts(schedule).contains(schedule.getString(R.string.validate_slots)));
        assertNull(AppDriver.next());
    }

    @Test
    public void userWithoutFullProfileIsSentToCompleteIt() {
        // The second seeded account lacks a full profile, so the same valid choice leads to
        // sign-up instead of the extras.
        Activity schedule = schedule("pablo@example.com", 0);
        BookingSteps.tapSlot(schedule, 0, R.id.slot2);
        AppDriver.click(schedule, R.id.next);
        Activity fullSignUp = AppDriver.next();
        assertEquals(FullSignUpActivity.class, fullSignUp.getClass());
        // The sign-up form comes prefilled with the name the account already has.
        assertTrue(AppDriver.texts(fullSignUp).contains("Pablo"));
    }

    /** The schedule for the car this many places after the launcher's first, at the prefilled address. */
    private static Activity schedule(String email, int car) {
        Activity launcher = BookingSteps.launcher(email);
        // The car argument picks which car's schedule opens; 0 keeps the first car.
        BookingSteps.swipe(launcher, car);
        AppDriver.click(launcher, R.id.discover_me);
        Activity address = AppDriver.next();
        // Next is pressed with the address as prefilled, which the address tests show passes
        // validation.
        AppDriver.click(address, R.id.next);
        return AppDriver.next();
    }
}
