/*
 * Walks a booking to the extras step and checks three things. The button reads skip while the
 * request field is empty and next once text is typed. The typed request then appears on the
 * review. Clearing it through the review's edit removes the requests section from the review
 * altogether.
 */
package com.ixsavan.trive.presentation.activities.testdrives;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavan.trive.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The extras step of a test-drive booking (J33).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TestDriveSpecialRequestsActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
    }

    @Test
    public void typedRequestTurnsSkipIntoNextAndReachesTheReview() {
        Activity launcher = BookingSteps.launcher("demo@example.com");
        AppDriver.click(launcher, R.id.discover_me);
        Activity address = AppDriver.next();
        AppDriver.click(address, R.id.next);
        Activity schedule = AppDriver.next();
        BookingSteps.tapSlot(schedule, 0, R.id.slot2);
        AppDriver.click(schedule, R.id.next);
        Activity extras = AppDriver.next();
        TextView next = extras.findViewById(R.id.next);
        // With the request field empty, the button is labelled skip.
        assertEquals(extras.getString(R.string.skip), next.getText().toString());

        ((EditText) extras.findViewById(R.id.special_request)).setText("Llamad al timbre 2");
        // The label changes as soon as the field holds text, with no further tap.
        assertEquals(extras.getString(R.string.next), next.getText().toString());
        AppDriver.click(extras, R.id.next);
        Activity review = AppDriver.next();
        assertTrue(AppDriver.texts(review).contains("Llamad al timbre 2"));

        BookingSteps.edit(review, R.id.special_request_layout, again -> {
            ((EditText) again.findViewById(R.id.special_request)).setText("");
            AppDriver.click(again, R.id.next);
        });
        // Once the request is empty, the section heading is gone entirely rather than shown with
        // an empty entry.
        assertFalse(AppDriver.texts(review).contains(review.getString(R.string.testdrive_resume_requests)));
    }
}
