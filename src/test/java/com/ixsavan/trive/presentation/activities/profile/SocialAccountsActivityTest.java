/*
 * Drives the linked-accounts screen of a newly signed-up user through three dependent steps: link
 * Facebook, link Google, then unlink Facebook. After each step it checks both the server's
 * providers list for that email and which rows and link entries are visible. Facebook links with a
 * plain click. Google goes through an activity started for result, and the test feeds that result
 * back by hand. socialFor builds the path from sign-up through profile and settings to this
 * screen.
 */
package com.ixsavan.trive.presentation.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.drawer.ProfileActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/**
 * Linked social accounts (J48): the server's list, linking Facebook and Google through their
 * sign-in and unlinking, on a new account.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialAccountsActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
    }

    @Test
    public void linkingAndUnlinkingRedrawTheList() {
        // A unique email gives an account with no linked providers, which is what the empty-view
        // assertions below require.
        String email = "social" + System.nanoTime() + "@trive.es";
        Activity social = socialFor(email);
        assertEquals(View.VISIBLE, social.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, social.findViewById(R.id.full).getVisibility());

        AppDriver.click(social, R.id.facebook);
        // The providers field is compared as JSON text, so the order of entries and their quoting
        // must match exactly.
        assertEquals("[\"Facebook\"]", AppDriver.serverUser(email).get("providers").toString());
        assertEquals(View.VISIBLE, social.findViewById(R.id.facebook_div).getVisibility());
        // Once one provider is linked, the list shows the Facebook row, and Google is offered
        // through its entry in the full list.
        assertEquals(View.VISIBLE, social.findViewById(R.id.google_full).getVisibility());
        // The row shows the Facebook account that the token names, not the app's account.
        assertEquals(LoginManager.STAND_IN_EMAIL, AppDriver.text(social, R.id.facebook_email));

        AppDriver.click(social, R.id.google_full);
        // The sign-in intent started for result is replayed as RESULT_OK with itself as the data,
        // as the account picker would hand it back.
        Intent signIn = shadowOf(social).getNextStartedActivityForResult().intent;
        shadowOf(social).receiveResult(signIn, Activity.RESULT_OK, signIn);
        // settle lets the link request that the result triggers finish before the server is read.
        AppDriver.settle();
        // The entries follow the order of linking: Facebook first, then Google.
        assertEquals("[\"Facebook\",\"Google\"]", AppDriver.serverUser(email).get("providers").toString());
        assertEquals(View.VISIBLE, social.findViewById(R.id.google_div).getVisibility());
        assertEquals(View.GONE, social.findViewById(R.id.facebook_full).getVisibility());
        assertEquals(GoogleSignInApi.STAND_IN_EMAIL, AppDriver.text(social, R.id.google_email));

        // Unlinking Facebook leaves only Google; the Facebook row hides and its link entry shows
        // again.
        AppDriver.click(social, R.id.delete_facebook);
        assertEquals("[\"Google\"]", AppDriver.serverUser(email).get("providers").toString());
        assertEquals(View.GONE, social.findViewById(R.id.facebook_div).getVisibility());
        assertEquals(View.VISIBLE, social.findViewById(R.id.facebook_full).getVisibility());
    }

    /** A new account, then profile, settings and its social accounts entry. */
    private static Activity socialFor(String email) {
        Activity settings = ProfileActivityTest.settingsFrom(
                ProfileActivityTest.profileFrom(ProfileActivityTest.signUp(email)));
        AppDriver.click(settings, R.id.social);
        // next() is the activity the social entry started; its class is checked before it is
        // handed back.
        Activity social = AppDriver.next();
        assertEquals(SocialAccountsActivity.class, social.getClass());
        return social;
    }
}
