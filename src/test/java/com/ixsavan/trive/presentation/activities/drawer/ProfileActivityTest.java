/*
 * Checks the profile hub against the test backend and provides the helpers other profile tests use
 * to reach it. profileFrom opens the hub from home through the drawer, settingsFrom goes on to
 * settings, signUp creates an account through the email form, and answer taps a button of the
 * newest dialog. The logout test first declines and checks that the session and the server's token
 * count are unchanged. It then confirms and checks that each sign-in the app holds is gone: its
 * own storage, the Facebook and Google logins and the Intercom registration. Finally it checks
 * that home starts on a cleared task.
 */
package com.ixsavan.trive.presentation.activities.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.favorites.FavoritesActivity;
import com.ixsavan.trive.presentation.activities.favorites.SavedActivity;
import com.ixsavan.trive.presentation.activities.profile.SettingsActivity;
import com.ixsavan.trive.presentation.activities.profile.TestDrivesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import io.intercom.android.sdk.Intercom;
import start.AppDriver;

/**
 * The profile hub reached from the drawer (J43): the user's name and email, its entries, the
 * more-options panel and logging out, kept on "no". Its helpers take the other profile tests
 * along the same path.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Before
    public void setUp() {
        // Nothing is reset or signed in here; each test signs in with the account it needs.
        AppDriver.backend();
    }

    @Test
    public void profileShowsTheUserAndOpensItsEntries() {
        // The greeting and email checked below belong to this account.
        AppDriver.signIn("pablo@example.com", "secret123");
        Activity profile = profileFrom(AppDriver.launch());

        assertTrue(AppDriver.texts(profile).contains("¡Hola Pablo!"));
        assertTrue(AppDriver.texts(profile).contains("pablo@example.com"));
        // opened consumes each started intent, so the three entries are checked one after another
        // without leftovers.
        assertEquals(FavoritesActivity.class, opened(profile, R.id.favorites));
        assertEquals(TestDrivesActivity.class, opened(profile, R.id.test_drives));
        assertEquals(SavedActivity.class, opened(profile, R.id.saved));

        // Settings sits inside the more-options panel, which becomes visible only after this menu
        // item is tapped.
        shadowOf(profile).clickMenuItem(R.id.action_more);
        AppDriver.settle();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.more_options).getVisibility());
        assertEquals(SettingsActivity.class, opened(profile, R.id.settings));
    }

    @Test
    public void logoutEndsTheSessionOnlyWhenConfirmed() {
        AppDriver.signIn("demo@example.com", "secret123");
        // The server's token count is read before anything else, as the baseline for both answers.
        int tokens = tokens("demo@example.com");
        Activity profile = profileFrom(AppDriver.launch());
        // The Facebook login manager is given a logged-in account, so the test can check that
        // logout drops it.
        AccessToken facebook = LoginManager.getInstance().logInStandInAccount();
        // Runs the Google sign-in round trip so the API holds a signed-in account that logout must
        // clear.
        Auth.GoogleSignInApi.getSignInResultFromIntent(Auth.GoogleSignInApi.getSignInIntent(null));

        AppDriver.click(profile, R.id.log_out);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(UserStorage.isLoggedIn());
        // Declining leaves the server's token count exactly as it was.
        assertEquals(tokens, tokens("demo@example.com"));

        AppDriver.click(profile, R.id.log_out);
        answer(DialogInterface.BUTTON_POSITIVE);

        // Confirming leaves exactly one fewer token for the account on the server.
        assertEquals(tokens - 1, tokens("demo@example.com"));
        assertFalse(UserStorage.isLoggedIn());
        assertEquals("", UserStorage.getEmail());
        assertFalse(LoginManager.getInstance().isLoggedIn(facebook));
        // The Google account is read by reflection from the API object's signedInAccount field.
        assertNull(ReflectionHelpers.getField(Auth.GoogleSignInApi, "signedInAccount"));
        assertNull(Intercom.client().getRegistration());
        // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // CLEAR_TASK must be set, so that home replaces the whole task instead of stacking on top
        // of the profile.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(MainActivity.class, AppDriver.follow(profile).getClass());
        assertTrue(profile.isFinishing());
    }

    /** Signs a new account up through the app's email form; returns the home screen it opens. */
    public static Activity signUp(String email) {
        // Starts from cleared preferences with first use marked done before launching.
        UserStorage.clearPreferences();
        UserStorage.saveFirstUse(false);
        Activity entry = AppDriver.launch();
        AppDriver.click(entry, R.id.signup_email);
        Activity form = AppDriver.next();
        ((EditText) form.findViewById(R.id.user)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText("secret123");
        AppDriver.click(form, R.id.signup);
        // Signing up must end on the home screen; anything else fails the assertion below.
        Activity home = AppDriver.follow(form);
        assertEquals(MainActivity.class, home.getClass());
        return home;
    }

    /** Home, then the drawer's profile entry. */
    public static Activity profileFrom(Activity home) {
        AppDriver.openDrawer(home);
        AppDriver.click(home, R.id.menu_profile);
        AppDriver.slide(home);
        // The profile is taken only after the drawer has been opened, tapped and slid.
        Activity profile = AppDriver.next();
        assertEquals(ProfileActivity.class, profile.getClass());
        return profile;
    }

    /** The profile's more-options panel, then settings. */
    public static Activity settingsFrom(Activity profile) {
        // No class check is made here; callers assert on the screen that is returned.
        shadowOf(profile).clickMenuItem(R.id.action_more);
        AppDriver.click(profile, R.id.settings);
        return AppDriver.next();
    }

    /** Taps a button of the dialog on screen. */
    public static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Settles after the tap so the dialog's action has taken effect before the caller checks.
        AppDriver.settle();
    }

    /**
     * Taps the view and returns the class of the activity it started. The intent is consumed, and
     * a tap that starts nothing fails with a NullPointerException. ClassNotFoundException is
     * wrapped so callers don't need to declare it.
     */
    private static Class<?> opened(Activity activity, int id) {
        AppDriver.click(activity, id);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int tokens(String email) {
        // Reads the tokens field of the server's JSON record for the user.
        return AppDriver.serverUser(email).get("tokens").getAsInt();
    }
}
