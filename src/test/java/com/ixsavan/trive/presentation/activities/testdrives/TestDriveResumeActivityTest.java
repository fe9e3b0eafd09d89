/*
 * Books test drives end to end and checks the review screen and what reaches the backend. The
 * first test reaches the review with one slot, swaps it through the review's time section, and can
 * confirm only after ticking the terms. The second enters from a model's detail page, edits the
 * street number through the review, and checks that the account's stored delivery address keeps
 * its floor. Both read the results back from the backend's API after confirming.
 */
package com.ixsavan.trive.presentation.activities.testdrives;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixsavan.trive.R;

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
 * The review of a test-drive booking and its confirmation (J34, booked screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TestDriveResumeActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
    }

    @Test
    public void editedTimeComesBackAndConfirmingNeedsTheTerms() {
        Activity launcher = BookingSteps.launcher("demo@example.com");
        AppDriver.click(launcher, R.id.discover_me);
        // On day 0, slot2 shows as 11:00h on the review; the edit below replaces it with slot4,
        // shown as 16:00h.
        Activity review = BookingSteps.toReview(AppDriver.next(), 0, R.id.slot2);
        assertTrue(AppDriver.texts(review).toString().contains("11:00h"));

        // edit runs the schedule as an activity started for a result and feeds that result back to
        // the review, so the review's new text proves the result was read.
        BookingSteps.edit(review, R.id.data_time, schedule -> {
            BookingSteps.tapSlot(schedule, 0, R.id.slot4);
            AppDriver.click(schedule, R.id.next);
        });
        assertTrue(AppDriver.texts(review).toString().contains("16:00h"));

        // With the terms unticked, next opens nothing; confirm ticks them first.
        AppDriver.click(review, R.id.next);
        assertNull(AppDriver.next());
        Activity booked = BookingSteps.confirm(review);
        assertTrue(AppDriver.texts(booked).contains(booked.getString(R.string.screens_test_drive_booked_title)));
        // The saved session holds the edited start time, not the one first picked.
        assertTrue(AppDriver.apiGet("/test_drive/sessions").toString().contains("\"from\":\"16:00\""));
        // The launcher hands on the account's floor as the model page does.
        assertEquals("2º B", AppDriver.apiGet("/account").getAsJsonObject().getAsJsonObject("addresses")
                .getAsJsonObject("delivery_address").get("floor").getAsString());
    }

    @Test
    public void floorFromTheModelDetailSurvivesAnAddressEdit() {
        AppDriver.signIn("demo@example.com", "secret123");
        Activity home = AppDriver.launch();
        AppDriver.clickText(home.getWindow().getDecorView(), "Astra");
        Activity detail = AppDriver.next();
        AppDriver.click(detail, R.id.test_drive);
        // This booking starts from the model detail rather than the launcher, yet the same
        // toReview steps apply.
        Activity review = BookingSteps.toReview(AppDriver.next(), 0, R.id.slot2);

        BookingSteps.edit(review, R.id.data_address, address -> {
            ((EditText) address.findViewById(R.id.number)).setText("9");
            AppDriver.click(address, R.id.next);
        });
        // Only the number changed; the street and postal code stay as prefilled.
        assertTrue(AppDriver.texts(review).toString().contains("Calle de Alcalá, 9, 28014"));
        BookingSteps.confirm(review);

        JsonObject delivery = AppDriver.apiGet("/account").getAsJsonObject()
                .getAsJsonObject("addresses").getAsJsonObject("delivery_address");
        assertEquals("9", delivery.get("street_number").getAsString());
        // The edit touched only the street number, so the floor the account already had must
        // survive confirmation.
        assertEquals("2º B", delivery.get("floor").getAsString());
    }
}
