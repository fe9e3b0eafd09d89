/*
 * Walks from the launched app through profile to settings for two users and checks that the
 * addresses entry answers a real touch only for the existing signed-in account. The freshly
 * signed-up account is the one without an address. The two cases are told apart by the alpha of
 * the address label and by whether a tap starts any activity. In between, the social and profile
 * entries are clicked to show that the screen still opens its other destinations for both users.
 */
package com.ixsavan.trive.presentation.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.drawer.ProfileActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/**
 * Settings (J44): the addresses entry opens the editor only for a user who has an address.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so every sign-in and sign-up below goes through the backend
        // AppDriver sets up here.
        AppDriver.backend();
    }

    @Test
    public void addressesOpenOnlyForAUserWithAnAddress() {
        AppDriver.signIn("pablo@example.com", "secret123");
        Activity settings = ProfileActivityTest.settingsFrom(
                ProfileActivityTest.profileFrom(AppDriver.launch()));
        assertEquals(SettingsActivity.class, settings.getClass());
        // Full opacity marks the entry as active for this account; the fresh account below is
        // expected at 0.4.
        assertEquals(1f, settings.findViewById(R.id.address_text).getAlpha(), 0f);
        tap(settings.findViewById(R.id.addresses));
        assertEquals(EditAddressesActivity.class, AppDriver.next().getClass());
        AppDriver.click(settings, R.id.social);
        assertEquals(SocialAccountsActivity.class, AppDriver.next().getClass());

        Activity fresh = ProfileActivityTest.settingsFrom(ProfileActivityTest.profileFrom(
                ProfileActivityTest.signUp("ajustes" + System.nanoTime() + "@trive.es")));
        assertEquals(0.4f, fresh.findViewById(R.id.address_text).getAlpha(), 0f);
        // A touch is used rather than performClick because the check relies on the entry not being
        // clickable; next() returning null shows that nothing was started.
        tap(fresh.findViewById(R.id.addresses));
        assertNull(AppDriver.next());
        AppDriver.click(fresh, R.id.profile);
        assertEquals(EditProfileActivity.class, AppDriver.next().getClass());
    }

    /** A finger's tap, which (unlike performClick) a view that is not clickable ignores. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events share one downTime, and the up comes 50 ms later, so together they form a
        // single short press at point (1, 1) inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // On ACTION_UP a view posts its click rather than running it at once, so settle lets that
        // click run before the caller reads AppDriver.next().
        AppDriver.settle();
    }
}
