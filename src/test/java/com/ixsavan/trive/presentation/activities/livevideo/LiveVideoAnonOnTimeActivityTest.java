/*
 * Tests the on-time live-video path for a signed-out user, who either logs in or signs up and then
 * reaches the call about the car picked in the launcher. Both tests go through account, which
 * opens the anonymous on-time screen, taps one of its buttons, fills in and submits the form, and
 * returns that form. Each test then checks the form's class and takes the next started screen,
 * which must be the call naming that car.
 */
package com.ixsavan.trive.presentation.activities.livevideo;

import static com.ixsavan.trive.presentation.activities.launchers.livevideo.LiveVideoLauncherActivityTest.discover;
import static com.ixsavan.trive.presentation.activities.launchers.livevideo.LiveVideoLauncherActivityTest.launcher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.registration.LogInActivity;
import com.ixsavan.trive.presentation.activities.registration.SignUpFromNavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/**
 * Live video on time for an anonymous person (J38): log in or sign up, then the call about the
 * car chosen before.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoAnonOnTimeActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
    }

    /**
     * Opening the launcher with false and index 1 makes discover reach the anonymous screen, as
     * the next line checks. button chooses log-in or sign-up on that screen, and send is the id of
     * the submit button on the form it opens.
     */
    private static Activity account(int button, String email, int send) {
        Activity anon = discover(launcher(false, 1));
        assertEquals(LiveVideoAnonOnTimeActivity.class, anon.getClass());
        AppDriver.click(anon, button);
        Activity form = AppDriver.next();
        ((EditText) form.findViewById(R.id.user)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText("secret123");
        AppDriver.click(form, send);
        return form;
    }

    @Test
    public void logInThenCallsAboutTheChosenCar() {
        // A nanoTime suffix makes the address new on each run, so signing up never collides with
        // an account left by an earlier run, and log-in uses an account created just before.
        String email = "video" + System.nanoTime() + "@correo.es";
        AppDriver.createAccount(email, "secret123");
        Activity login = account(R.id.login, email, R.id.login);
        assertEquals(LogInActivity.class, login.getClass());

        Activity call = AppDriver.next();
        assertEquals(LiveVideoCallActivity.class, call.getClass());
        // The call names the car chosen in the launcher before the account step, which shows the
        // choice survived log-in.
        assertTrue(AppDriver.texts(call).contains("Peugeot 3008"));
        assertTrue(UserStorage.isLoggedIn());
    }

    @Test
    public void signUpThenCallsAboutTheChosenCar() {
        String email = "video" + System.nanoTime() + "@correo.es";
        Activity signUp = account(R.id.register, email, R.id.signup);
        assertEquals(SignUpFromNavigationActivity.class, signUp.getClass());

        Activity call = AppDriver.next();
        assertEquals(LiveVideoCallActivity.class, call.getClass());
        assertTrue(AppDriver.texts(call).contains("Peugeot 3008"));
        // The sign-up is confirmed on the backend: its debug state must now contain the new
        // address.
        assertTrue(AppDriver.debug("GET", "/debug/state").toString().contains(email));
    }
}
