package com.ixsavan.trive.presentation.activities.testdrives;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavan.trive.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Consumer;

import start.AppDriver;

import static org.robolectric.Shadows.shadowOf;

/**
 * The steps of booking a test drive as a person takes them, shared by the test-drive job tests.
 */
public final class BookingSteps {

    private BookingSteps() {
    }

    /** Starts the app signed in with this seed account and opens the launcher from the home banner. */
    public static Activity launcher(String email) {
        AppDriver.signIn(email, "secret123");
        Activity home = AppDriver.launch();
        AppDriver.click(home, R.id.test_drive_layout);
        return AppDriver.next();
    }

    /** Swipes the carousel on by this many cars. */
    public static void swipe(Activity launcher, int cars) {
        ViewPager pager = launcher.findViewById(R.id.cars);
        pager.setCurrentItem(pager.getCurrentItem() + cars, false);
        AppDriver.settle();
    }

    /**
     * Types into the street field of a focused window and taps the first suggestion it shows;
     * returns the text that suggestion showed.
     */
    public static String pickStreet(Activity address, String typed) {
        AutoCompleteTextView street = address.findViewById(R.id.user);
        address.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        street.requestFocus();
        street.setText(typed);
        AppDriver.settle();
        if (street.getAdapter().getCount() > 0 && !street.isPopupShowing()) {
            // Robolectric's legacy graphics report the window as gone, and the widget opens its
            // list only on a visible window; it is opened here as it is on a phone.
            street.showDropDown();
        }
        ListView shown = ((ListPopupWindow) ReflectionHelpers.getField(street, "mPopup")).getListView();
        TextView first = (TextView) shown.getAdapter().getView(0, null, shown);
        shown.performItemClick(first, 0, shown.getItemIdAtPosition(0));
        AppDriver.settle();
        return first.getText().toString();
    }

    /** Shows the schedule's page of this day (0 = first) and taps one of its slots. */
    public static void tapSlot(Activity schedule, int day, int slot) {
        ViewPager days = schedule.findViewById(R.id.viewpager);
        days.setCurrentItem(day, false);
        AppDriver.settle();
        ((TestDriveScheduleActivity) schedule).fragments.get(day).getView().findViewById(slot).performClick();
        AppDriver.settle();
    }

    /** From the address as it stands: next, the slot, next, the extras skipped; the review. */
    public static Activity toReview(Activity address, int day, int slot) {
        AppDriver.click(address, R.id.next);
        Activity schedule = AppDriver.next();
        tapSlot(schedule, day, slot);
        AppDriver.click(schedule, R.id.next);
        Activity extras = AppDriver.next();
        AppDriver.click(extras, R.id.next);
        return AppDriver.next();
    }

    /** Taps a section of the review, works the step it opens, and hands the step's result back. */
    public static void edit(Activity review, int section, Consumer<Activity> work) {
        AppDriver.click(review, section);
        ShadowActivity.IntentForResult asked = shadowOf(review).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity step = AppDriver.start(asked.intent);
        work.accept(step);
        shadowOf(review).receiveResult(asked.intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        AppDriver.settle();
    }

    /** Ticks the terms on the review and confirms; the booked screen. */
    public static Activity confirm(Activity review) {
        AppDriver.click(review, R.id.terms_check);
        AppDriver.click(review, R.id.next);
        return AppDriver.next();
    }
}
