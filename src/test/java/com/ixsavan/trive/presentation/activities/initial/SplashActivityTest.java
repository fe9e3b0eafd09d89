package com.ixsavan.trive.presentation.activities.initial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.drawer.MainActivity;
import com.ixsavan.trive.presentation.activities.registration.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/**
 * The launcher routes by first use and login state (J1).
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
        UserStorage.saveFirstUse(false);
        assertEquals(SignUpActivity.class, AppDriver.launch().getClass());

        AppDriver.signIn("demo@trive.example", "secret123");
        assertEquals(MainActivity.class, AppDriver.launch().getClass());
        assertFalse(UserStorage.isFirstUse());
    }
}
