/*
 * Logs in with an email account created on the server beforehand, in two ways. First, from the
 * drawer of the home screen reached by skipping the entry screen. Second, with a wrong password,
 * from the login screen opened on the entry. The form helpers and assertSession come from
 * SignUpActivityTest. The first test also toggles the password visibility and checks the field's
 * input type bits each way. The second checks that the server's error is shown and that no session
 * is stored.
 */
package com.ixsavan.trive.presentation.activities.registration;

import static com.ixsavan.trive.presentation.activities.registration.SignUpActivityTest.assertSession;
import static com.ixsavan.trive.presentation.activities.registration.SignUpActivityTest.open;
import static com.ixsavan.trive.presentation.activities.registration.SignUpActivityTest.type;
import static com.ixsavan.trive.presentation.activities.registration.SignUpActivityTest.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.drawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/**
 * Log in with email (J7) from the drawer, and the server's refusal on the login screen opened
 * from the sign-up entry.
 */
@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        UserStorage.saveFirstUse(false);
    }

    @Test
    public void logInFromTheDrawerComesBackHomeSignedIn() {
        // A unique email lets createAccount make a fresh account on every run.
        String email = uniqueEmail();
        AppDriver.createAccount(email, "secret123");
        Activity entry = AppDriver.launch();
        AppDriver.click(entry, R.id.skip);
        // follow returns the activity that entry moved on to after the skip.
        Activity home = AppDriver.follow(entry);
        AppDriver.openDrawer(home);
        Activity login = open(home, R.id.login_from_drawer, LogInActivity.class);
        type(login, email, "secret123");
        // Show makes the password a visible-password text field; hide a password field again.
        EditText password = login.findViewById(R.id.password);
        AppDriver.click(login, R.id.show);
        // The whole input type is compared, so both the text class bit and the variation must
        // match.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        AppDriver.click(login, R.id.show);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        // The login is sent after toggling back, so the field again holds the typed password in
        // its hidden form.
        AppDriver.click(login, R.id.login);

        Activity after = AppDriver.follow(login);
        assertEquals(MainActivity.class, after.getClass());
        // assertSession checks the stored email and id against the server's account for this
        // email.
        assertSession(email);
        // The drawer's header now shows the signed-in account.
        assertEquals(email, AppDriver.text(after, R.id.user_email));
    }

    @Test
    public void wrongPasswordShowsTheServerErrorAndStoresNothing() {
        String email = uniqueEmail();
        AppDriver.createAccount(email, "secret123");
        // Here the login screen comes from the entry's login action, not from the drawer.
        Activity login = open(AppDriver.launch(), R.id.action_login, LogInActivity.class);
        type(login, email, "otra-clave");
        AppDriver.click(login, R.id.login);

        assertEquals("Email o contraseña incorrectos", AppDriver.text(login, R.id.email_error_message));
        assertFalse(UserStorage.isLoggedIn());
        assertEquals("", UserStorage.getUserToken());
        // A null next() shows that the refused login started no other screen.
        assertNull(AppDriver.next());
    }
}
