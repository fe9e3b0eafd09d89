/*
 * Signs in with Facebook from the entry screen and with Google from the login screen. The provider
 * accounts use the emails set on LoginManager and GoogleSignInApi. It checks the session and the
 * server's providers list. A third test makes each provider fail, Facebook with no email and
 * Google with a malformed one, and checks that the provider's message shows and that the user
 * count stays the same. Google sign-in passes through an activity started for result, which
 * signInWithGoogle hands back.
 */
package com.ixsavan.trive.presentation.activities.registration;

import static com.ixsavan.trive.presentation.activities.registration.SignUpActivityTest.assertSession;
import static com.ixsavan.trive.presentation.activities.registration.SignUpActivityTest.open;
import static com.ixsavan.trive.presentation.activities.registration.SignUpActivityTest.serverId;
import static com.ixsavan.trive.presentation.activities.registration.SignUpActivityTest.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.drawer.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import start.AppDriver;

/**
 * Facebook and Google sign-in (J8) through the stand-ins: the OAuth call creates or finds the
 * account on the server; a refused sign-in shows the provider's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialNetworkActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        UserStorage.saveFirstUse(false);
    }

    @After
    public void tearDown() {
        // The emails are held statically, so restoring both constants after every test, even a
        // failed one, keeps one test's email out of the others.
        LoginManager.setStandInEmail(LoginManager.STAND_IN_EMAIL);
        GoogleSignInApi.setStandInEmail(GoogleSignInApi.STAND_IN_EMAIL);
    }

    @Test
    public void facebookOnTheEntryCreatesTheAccountAndOpensHome() {
        String email = uniqueEmail();
        // The Facebook login returns this email, so the account is created under it.
        LoginManager.setStandInEmail(email);
        Activity entry = AppDriver.launch();
        AppDriver.click(entry, R.id.facebook);

        assertEquals(MainActivity.class, AppDriver.follow(entry).getClass());
        assertSession(email);
        // An account made this way lists Facebook as its only provider.
        assertEquals("[\"Facebook\"]", AppDriver.serverUser(email).get("providers").toString());
    }

    @Test
    public void googleOnTheLoginScreenFindsTheAccountMadeWithEmail() {
        String email = uniqueEmail();
        AppDriver.createAccount(email, "secret123");
        // The id is read before signing in with Google, so the test can show that the same account
        // is used and no new one is made.
        String id = serverId(email);
        GoogleSignInApi.setStandInEmail(email);
        Activity login = open(AppDriver.launch(), R.id.action_login, LogInActivity.class);
        signInWithGoogle(login);

        assertEquals(MainActivity.class, AppDriver.follow(login).getClass());
        assertEquals(id, UserStorage.getUserId());
        assertSession(email);
        // Only Google is listed, so creating the account with a password added no provider entry.
        assertEquals("[\"Google\"]", AppDriver.serverUser(email).get("providers").toString());
    }

    @Test
    public void refusedSignInsShowTheProviderDialogAndStoreNothing() {
        // The user count is captured because this class never resets the server.
        int users = users();
        // A Facebook account without email: nothing is sent.
        LoginManager.setStandInEmail(null);
        Activity entry = AppDriver.launch();
        AppDriver.click(entry, R.id.facebook);
        // The message is looked up through its string resource and searched among the entry's
        // shown texts.
        assertTrue(AppDriver.texts(entry).contains(entry.getString(R.string.something_wrong_text_facebook)));
        assertEquals(users, users());

        // The server refuses the Google account (422 with a plain message) on the entry, which has
        // no field to show it under.
        GoogleSignInApi.setStandInEmail("sin-arroba");
        signInWithGoogle(entry);
        assertTrue(AppDriver.texts(entry).contains(entry.getString(R.string.something_wrong_text_google)));
        assertEquals(users, users());
        // Neither refusal left a stored session.
        assertFalse(UserStorage.isLoggedIn());
    }

    /** Taps Google and hands the stand-in's sign-in back to the screen, as the picker would. */
    private static void signInWithGoogle(Activity activity) {
        AppDriver.click(activity, R.id.google);
        // The intent the Google button started for result is passed back as both the request and
        // the result data.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, request.intent);
        // settle lets the sign-in call started from the result finish before the caller checks.
        AppDriver.settle();
    }

    private static int users() {
        // Counts the server's users through its debug state.
        return AppDriver.debug("GET", "/debug/state").getAsJsonArray("users").size();
    }
}
