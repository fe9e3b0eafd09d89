package com.ixsavan.trive.presentation.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.drawer.ProfileActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/**
 * Linked social accounts (J48): the server's list, linking Facebook and Google through their
 * sign-in, unlinking, and a Facebook account without email refused, on new accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialAccountsActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
    }

    @After
    public void tearDown() {
        LoginManager.setStandInEmail(LoginManager.STAND_IN_EMAIL);
    }

    @Test
    public void linkingAndUnlinkingRedrawTheList() {
        String email = "social" + System.nanoTime() + "@trive.es";
        Activity social = socialFor(email);
        assertEquals(View.VISIBLE, social.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, social.findViewById(R.id.full).getVisibility());

        AppDriver.click(social, R.id.facebook);
        assertEquals("[\"Facebook\"]", providers(email));
        assertEquals(View.VISIBLE, social.findViewById(R.id.facebook_div).getVisibility());
        assertEquals(View.VISIBLE, social.findViewById(R.id.google_full).getVisibility());
        assertTrue(AppDriver.texts(social).contains(email));

        AppDriver.click(social, R.id.google_full);
        Intent signIn = shadowOf(social).getNextStartedActivityForResult().intent;
        shadowOf(social).receiveResult(signIn, Activity.RESULT_OK, signIn);
        AppDriver.settle();
        assertEquals("[\"Facebook\",\"Google\"]", providers(email));
        assertEquals(View.VISIBLE, social.findViewById(R.id.google_div).getVisibility());
        assertEquals(View.GONE, social.findViewById(R.id.facebook_full).getVisibility());

        AppDriver.click(social, R.id.delete_facebook);
        assertEquals("[\"Google\"]", providers(email));
        assertEquals(View.GONE, social.findViewById(R.id.facebook_div).getVisibility());
        assertEquals(View.VISIBLE, social.findViewById(R.id.facebook_full).getVisibility());
    }

    @Test
    public void aFacebookAccountWithoutEmailIsRefused() {
        String email = "sinemail" + System.nanoTime() + "@trive.es";
        Activity social = socialFor(email);
        LoginManager.setStandInEmail(null);

        AppDriver.click(social, R.id.facebook);
        assertTrue(AppDriver.texts(social).contains("No hemos podido entrar con Facebook. "
                + "Comprueba que tu cuenta tiene un email e inténtalo de nuevo."));
        assertEquals("[]", providers(email));
        assertEquals(View.VISIBLE, social.findViewById(R.id.empty).getVisibility());
    }

    /** A new account, then profile, settings and its social accounts entry. */
    private static Activity socialFor(String email) {
        Activity settings = ProfileActivityTest.settingsFrom(
                ProfileActivityTest.profileFrom(ProfileActivityTest.signUp(email)));
        AppDriver.click(settings, R.id.social);
        Activity social = AppDriver.next();
        assertEquals(SocialAccountsActivity.class, social.getClass());
        return social;
    }

    private static String providers(String email) {
        for (JsonElement user : AppDriver.debug("GET", "/debug/state").getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (email.equals(u.get("email").getAsString())) {
                return u.get("providers").toString();
            }
        }
        return null;
    }
}
