package com.ixsavan.trive.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import start.AppDriver;

/**
 * A signed-in screen's resume uploads the push token (J2): once because the device language is not
 * the stored one, again once the registration has stored a new token.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenUploadTest {

    private static final String EMAIL = "pablo@example.com";

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
    }

    @Test
    public void resumeUploadsTheTokenWhenLanguageOrTokenChanged() {
        String language = Locale.getDefault().getLanguage();
        AppDriver.signIn(EMAIL, "secret123");
        Activity home = AppDriver.launch();

        // No language was stored yet, so home's resume already registered the device.
        assertEquals(language, device().get("language").getAsString());
        assertEquals(language, UserStorage.getLanguage());

        AppDriver.services();
        assertTrue(UserStorage.shouldRefreshGCM());
        AppDriver.click(home, R.id.find);
        AppDriver.next();

        assertFalse(UserStorage.shouldRefreshGCM());
        assertEquals(UserStorage.getPushToken(), device().get("endpoint_token").getAsString());
    }

    private static JsonObject device() {
        for (JsonElement device : AppDriver.debug("GET", "/debug/state").getAsJsonArray("devices")) {
            if (EMAIL.equals(device.getAsJsonObject().get("email").getAsString())) {
                return device.getAsJsonObject();
            }
        }
        throw new AssertionError("no device of " + EMAIL);
    }
}
