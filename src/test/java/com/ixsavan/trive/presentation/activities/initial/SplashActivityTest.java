/*
 * Launches the app through AppDriver against the test backend and checks which screen the splash
 * opens: the walkthrough on first use, sign-up once first use is cleared, and the home screen when
 * signed in. It also checks what launch leaves behind: the Spanish dictionary file with its
 * version and, after AppDriver.services, a push token and a set refresh flag. A dictionary file
 * cut short mid-JSON still lets launch route on to the walkthrough.
 */
package com.ixsavan.trive.presentation.activities.initial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.framework.library.language.LanguageLoader;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.drawer.MainActivity;
import com.ixsavan.trive.presentation.activities.registration.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import start.AppDriver;

/**
 * The launcher routes by first use and login state, after loading the dictionary and registering
 * for push (J1).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
    }

    @Test
    public void firstUseOpensWalkthrough() {
        assertEquals(WalkthroughActivity.class, AppDriver.launch().getClass());
    }

    @Test
    public void laterStartOpensSignUpOrHome() {
        // Clearing the first-use flag is what skips the walkthrough here.
        UserStorage.saveFirstUse(false);
        assertEquals(SignUpActivity.class, AppDriver.launch().getClass());

        AppDriver.signIn("demo@example.com", "secret123");
        assertEquals(MainActivity.class, AppDriver.launch().getClass());
        assertFalse(UserStorage.isFirstUse());
    }

    @Test
    public void startLoadsTheDictionaryAndRegistersForPush() {
        Context app = RuntimeEnvironment.getApplication();
        AppDriver.launch();

        // The bundled dictionary is copied on the first run and its version kept.
        assertTrue(new File(app.getFilesDir(), "es.json").exists());
        assertEquals(1, LanguageLoader.getInstance().getVersion(app, "es"));

        // The push token and the refresh flag are read only after services has run.
        AppDriver.services();
        assertNotEquals("DEFAULT_PUSH_TOKEN", UserStorage.getPushToken());
        assertTrue(UserStorage.shouldRefreshGCM());
    }

    @Test
    public void aDictionaryThatCannotBeReadStillLeadsOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(
                new File(app.getFilesDir(), Locale.getDefault().getLanguage() + ".json"))) {
            out.write("{\"words\":".getBytes("UTF-8"));
        }
        assertEquals(WalkthroughActivity.class, AppDriver.launch().getClass());
    }
}
