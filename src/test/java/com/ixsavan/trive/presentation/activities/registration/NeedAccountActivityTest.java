/*
 * Shows that a signed-out user who taps a favourite, or starts a test drive, is sent to the
 * account gate. After signing up or logging in from there, the gate finishes and the asking screen
 * stays open, now signed in. The gate has to come back to the front once the sign-in screen
 * finishes. So it is built by hand with an ActivityController from the intent the asking screen
 * started. It is paused and stopped when the sign-in screen opens, then restarted and resumed
 * afterwards, in the order a real back stack would follow. After signing up, the favourite is
 * tapped again to show that it now reaches the server.
 */
package com.ixsavan.trive.presentation.activities.registration;

import static com.ixsavan.trive.presentation.activities.registration.SignUpActivityTest.assertSession;
import static com.ixsavan.trive.presentation.activities.registration.SignUpActivityTest.open;
import static com.ixsavan.trive.presentation.activities.registration.SignUpActivityTest.type;
import static com.ixsavan.trive.presentation.activities.registration.SignUpActivityTest.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.launchers.testdrive.TestDriveLauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/**
 * The account-required gate (J10): signed out, a favourite or a test drive opens
 * NeedAccountActivity; signing up (J6 from navigation) or logging in (J7 from navigation) there
 * leads back to the screen that asked, signed in, with the email stored.
 */
@RunWith(RobolectricTestRunner.class)
public class NeedAccountActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        UserStorage.saveFirstUse(false);
    }

    @Test
    public void favouriteSignedOutAsksForAnAccountAndWorksAfterSigningUp() {
        Activity entry = AppDriver.launch();
        AppDriver.click(entry, R.id.skip);
        Activity home = AppDriver.follow(entry);
        // The first child of the categories view is taken as a RecyclerView of models;
        // tapFavourite uses its row at position 1.
        RecyclerView row = (RecyclerView) ((ViewGroup) home.findViewById(R.id.categories)).getChildAt(0);
        tapFavourite(row);

        ActivityController<NeedAccountActivity> gate = gate(home);
        Activity signUp = open(gate.get(), R.id.signup, SignUpFromNavigationActivity.class);
        // Pausing and stopping the gate makes it the covered activity, so restarting it later
        // matches a return from the sign-up screen.
        gate.pause().stop();
        String email = uniqueEmail();
        type(signUp, email, "secret123");
        AppDriver.click(signUp, R.id.signup);

        assertTrue(signUp.isFinishing());
        assertSession(email);
        assertBackTo(gate, home);
        // Signed in now, the same favourite tap opens no screen.
        tapFavourite(row);
        assertNull(AppDriver.next());
        // The new account's favourites hold exactly one model, the one saved by the second tap.
        assertEquals(1, AppDriver.apiGet("/favorites/models").getAsJsonObject()
                .getAsJsonObject("favorites").getAsJsonArray("models").size());
    }

    @Test
    public void testDriveSignedOutAsksForAnAccountAndGoesOnAfterLoggingIn() {
        String email = uniqueEmail();
        AppDriver.createAccount(email, "secret123");
        Activity entry = AppDriver.launch();
        AppDriver.click(entry, R.id.skip);
        Activity launcher = open(AppDriver.follow(entry), R.id.test_drive_layout, TestDriveLauncherActivity.class);
        // Signed out, discover_me leads to the gate instead of to a booking.
        AppDriver.click(launcher, R.id.discover_me);

        ActivityController<NeedAccountActivity> gate = gate(launcher);
        // The toolbar's back arrow leads back to the gate, as Back does.
        Activity left = open(gate.get(), R.id.login, LoginFromNavigationActivity.class);
        AppDriver.tapUp(left);
        assertTrue(left.isFinishing());
        // A second login screen is opened once the first has closed through the toolbar.
        Activity login = open(gate.get(), R.id.login, LoginFromNavigationActivity.class);
        gate.pause().stop();
        type(login, email, "secret123");
        // On this login screen the submit button has the id signup.
        AppDriver.click(login, R.id.signup);

        assertTrue(login.isFinishing());
        assertSession(email);
        assertBackTo(gate, launcher);
    }

    private static void tapFavourite(RecyclerView row) {
        // No scrolling happens here, so position 1 must already be laid out; otherwise
        // findViewHolderForAdapterPosition returns null.
        row.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.favorite).performClick();
        AppDriver.settle();
    }

    /** The gate the screen opened, started by hand so that it can later come back to the front. */
    private static ActivityController<NeedAccountActivity> gate(Activity asking) {
        // The intent is read from the application's shadow, which records the start, so the gate
        // can be built from it instead of being taken as a running activity.
        Intent intent = shadowOf(asking.getApplication()).getNextStartedActivity();
        assertEquals(NeedAccountActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the gate through create, start and resume, so it is in front before the
        // sign-in screen opens over it.
        ActivityController<NeedAccountActivity> gate = Robolectric.buildActivity(NeedAccountActivity.class, intent).setup();
        AppDriver.settle();
        return gate;
    }

    /** The finished sign-in screen uncovers the gate, which closes onto the screen that asked. */
    private static void assertBackTo(ActivityController<NeedAccountActivity> gate, Activity asking) {
        // Restarting, starting and resuming the gate is the return to a stopped activity; on that
        // return the gate is expected to finish and leave the asking screen open.
        gate.restart().start().resume();
        AppDriver.settle();
        assertTrue(gate.get().isFinishing());
        assertFalse(asking.isFinishing());
    }
}
