/*
 * Reaches the reset screen through the launch and login screens and checks the reset request. For
 * a known account, the server records a password request naming its email, and the confirmation
 * dialog's positive button closes the screen. A malformed email is refused by the form, and an
 * unknown one by the server; both refusals appear under the field, and the server's request list
 * stays as it was.
 */
package com.ixsavan.trive.presentation.activities.registration;

import static com.ixsavan.trive.presentation.activities.registration.SignUpActivityTest.open;
import static com.ixsavan.trive.presentation.activities.registration.SignUpActivityTest.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.AppDriver;

/**
 * Reset password (J9), reached from the login screen: the server takes the request and the
 * dialog confirms it; what the form or the server refuses shows under the field.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        UserStorage.saveFirstUse(false);
    }

    @Test
    public void resetIsSentAndConfirmed() {
        String email = uniqueEmail();
        AppDriver.createAccount(email, "secret123");
        Activity reset = openReset();
        ((EditText) reset.findViewById(R.id.user)).setText(email);
        AppDriver.click(reset, R.id.reset);

        assertTrue(AppDriver.texts(reset).contains(reset.getString(R.string.recover_password_ok)));
        // requests() returns the list as JSON text, so the email is searched for as a quoted JSON
        // string.
        assertTrue(requests().contains("\"" + email + "\""));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the dialog button's handler finish the screen.
        AppDriver.settle();
        assertTrue(reset.isFinishing());
    }

    @Test
    public void invalidOrUnknownEmailIsRefusedUnderTheField() {
        Activity reset = openReset();
        // With the field empty, the reset button starts disabled.
        assertFalse(reset.findViewById(R.id.reset).isEnabled());
        // The request list is captured rather than assumed empty, because this class does not
        // reset the server between tests.
        String before = requests();

        ((EditText) reset.findViewById(R.id.user)).setText("a@b");
        // "a@b" fails the form's own email check, so nothing is sent.
        AppDriver.click(reset, R.id.reset);
        assertEquals(reset.getString(R.string.email_error), AppDriver.text(reset, R.id.email_error_message));

        ((EditText) reset.findViewById(R.id.user)).setText(uniqueEmail());
        // A fresh, well-formed address has no account, so this time the server refuses it.
        AppDriver.click(reset, R.id.reset);
        assertEquals("No hay ninguna cuenta con ese email", AppDriver.text(reset, R.id.email_error_message));
        // Neither refusal added a password request.
        assertEquals(before, requests());
        assertFalse(reset.isFinishing());
    }

    private static Activity openReset() {
        Activity login = open(AppDriver.launch(), R.id.action_login, LogInActivity.class);
        return open(login, R.id.forgot_password, ResetPasswordActivity.class);
    }

    private static String requests() {
        return AppDriver.debug("GET", "/debug/state").getAsJsonArray("password_requests").toString();
    }
}
