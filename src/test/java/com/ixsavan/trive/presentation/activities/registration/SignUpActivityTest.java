/*
 * Covers the entry screen's skip, email sign-up, and the email form's checks. It also holds
 * helpers that the other registration tests import. These make unique emails, open a screen by
 * clicking and checking its class, and fill in the user and password fields. assertSession checks
 * that the stored session matches the server's account. serverId reads an account's id from the
 * server, or gives null when no account has that email.
 */
package com.ixsavan.trive.presentation.activities.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.drawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/**
 * The sign-up entry (J5) and sign-up with email from it (J6), with the checks of the email form.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        UserStorage.saveFirstUse(false);
    }

    @Test
    public void skipOpensHomeSignedOut() {
        Activity entry = AppDriver.launch();
        assertEquals(SignUpActivity.class, entry.getClass());
        AppDriver.click(entry, R.id.skip);
        assertEquals(MainActivity.class, AppDriver.follow(entry).getClass());
        // Skipping reaches home without storing a session.
        assertFalse(UserStorage.isLoggedIn());
    }

    @Test
    public void signUpWithEmailStoresTheSessionAndOpensHome() {
        String email = uniqueEmail();
        Activity form = open(AppDriver.launch(), R.id.signup_email, SignUpEmailActivity.class);
        type(form, email, "secret123");
        AppDriver.click(form, R.id.signup);

        assertEquals(MainActivity.class, AppDriver.follow(form).getClass());
        assertSession(email);
    }

    @Test
    public void formRefusesWhatItChecksAndShowsTheServerFieldError() {
        Activity form = open(AppDriver.launch(), R.id.signup_email, SignUpEmailActivity.class);
        String email = uniqueEmail();
        type(form, email, "");
        // An empty password keeps the sign-up button disabled.
        assertFalse(form.findViewById(R.id.signup).isEnabled());

        // "a@b" is refused by the form's email check before any request is made.
        type(form, "a@b", "secret123");
        AppDriver.click(form, R.id.signup);
        assertEquals(form.getString(R.string.email_error), AppDriver.text(form, R.id.email_error_message));

        // "12345" passes the email field but fails the form's password check.
        type(form, email, "12345");
        AppDriver.click(form, R.id.signup);
        assertEquals(form.getString(R.string.password_error), AppDriver.text(form, R.id.password_error_message));
        // Neither refused attempt reached the server, so no account exists for the email.
        assertNull(serverId(email));

        // Someone else signs up with this email first: the server's 422 field error shows.
        Activity other = AppDriver.start(new Intent(form, SignUpEmailActivity.class));
        type(other, email, "secret123");
        AppDriver.click(other, R.id.signup);
        // Clears the record of the screen started by the other form's successful sign-up, so the
        // next() below sees only what form starts.
        shadowOf(form.getApplication()).clearNextStartedActivities();
        type(form, email, "otra-clave");
        AppDriver.click(form, R.id.signup);
        // The server's field error for the already-used email shows under the email field.
        assertEquals("Ya existe una cuenta con este email", AppDriver.text(form, R.id.email_error_message));
        assertNull(AppDriver.next());
    }

    static String uniqueEmail() {
        // nanoTime differs on every call, so each test gets an email the server has not seen, even
        // without a reset.
        return "cuenta" + System.nanoTime() + "@correo.es";
    }

    static Activity open(Activity from, int id, Class<?> expected) {
        AppDriver.click(from, id);
        // next() is the activity the click started; if none started, getClass below throws
        // NullPointerException.
        Activity next = AppDriver.next();
        assertEquals(expected, next.getClass());
        return next;
    }

    /**
     * Sets both texts directly; the form's text watchers run on setText, which is what enables or
     * disables the submit button.
     */
    static void type(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.user)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
    }

    /** The app holds the session the server made for this email. */
    static void assertSession(String email) {
        assertTrue(UserStorage.isLoggedIn());
        assertEquals(email, UserStorage.getEmail());
        // The stored user id must equal the id the server gave this email.
        assertEquals(serverId(email), UserStorage.getUserId());
        // The account endpoint, read through AppDriver.apiGet, must report the same email.
        assertEquals(email, AppDriver.apiGet("/account").getAsJsonObject()
                .getAsJsonObject("user").get("email").getAsString());
    }

    static String serverId(String email) {
        JsonObject user = AppDriver.serverUser(email);
        // Null when the server has no user with this email; callers use this to show that no
        // account was made.
        return user == null ? null : user.get("id").getAsString();
    }
}
