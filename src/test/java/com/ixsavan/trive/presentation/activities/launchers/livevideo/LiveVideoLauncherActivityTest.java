/*
 * Reaches the live-video launcher through the drawer, signed in or anonymous, and checks its car
 * carousel and where "discover me" leads. launcher and discover are public and static so other
 * tests can reuse the same path. discover returns whatever AppDriver.next gives, and the test with
 * the backend cut off expects null there. The backend is reset before each test, and a debug call
 * can mark live video unavailable before the launcher opens.
 */
package com.ixsavan.trive.presentation.activities.launchers.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.livevideo.LiveVideoAnonOnTimeActivity;
import com.ixsavan.trive.presentation.activities.livevideo.LiveVideoCallActivity;
import com.ixsavan.trive.presentation.activities.livevideo.LiveVideoNotOnTimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/**
 * The live-video launcher (J36) and the availability check that routes "discover me" (J37).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoLauncherActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
    }

    /**
     * From the app's start through the drawer to the launcher, swiped this many cars on (the seed
     * data has two live-video cars: Opel Astra, then Peugeot 3008).
     */
    public static Activity launcher(boolean signedIn, int swipes) {
        // The anonymous path clears first use so that launch skips the walkthrough, then skips
        // sign-up with the skip button.
        if (signedIn) {
            AppDriver.signIn("demo@example.com", "secret123");
        } else {
            UserStorage.saveFirstUse(false);
        }
        Activity main = AppDriver.launch();
        if (!signedIn) {
            AppDriver.click(main, R.id.skip);
            main = AppDriver.next();
        }
        AppDriver.drawer(main, main.getString(R.string.live_video));
        Activity launcher = AppDriver.next();
        ViewPager cars = launcher.findViewById(R.id.cars);
        for (int i = 0; i < swipes; i++) {
            // Each step moves the pager one item in code rather than by a touch, then settles.
            cars.setCurrentItem(cars.getCurrentItem() + 1);
            AppDriver.settle();
        }
        return launcher;
    }

    /** Taps "discover me" and returns the screen it opens. */
    public static Activity discover(Activity launcher) {
        AppDriver.click(launcher, R.id.discover_me);
        return AppDriver.next();
    }

    @Test
    public void carouselShowsLiveVideoCarsAndOpensInfo() {
        Activity launcher = launcher(true, 0);
        assertTrue(AppDriver.texts(launcher).contains("Astra"));

        ViewPager cars = launcher.findViewById(R.id.cars);
        cars.setCurrentItem(cars.getCurrentItem() + 1);
        AppDriver.settle();
        assertTrue(AppDriver.texts(launcher).contains("3008"));
        assertTrue(AppDriver.texts(launcher).contains("Peugeot"));

        AppDriver.click(launcher, R.id.more_info);
        assertEquals(LiveVideoInfoActivity.class, AppDriver.next().getClass());
    }

    @Test
    public void availableAndSignedInCallsAboutTheCentredCar() {
        // One step centres the Peugeot 3008, which the call screen names.
        Activity call = discover(launcher(true, 1));
        assertEquals(LiveVideoCallActivity.class, call.getClass());
        assertTrue(AppDriver.texts(call).contains("Peugeot 3008"));
    }

    @Test
    public void availableAndAnonymousOpensTheAnonymousScreen() {
        Activity anon = discover(launcher(false, 2));
        assertEquals(LiveVideoAnonOnTimeActivity.class, anon.getClass());
        assertTrue(AppDriver.texts(anon).toString().contains("Opel Astra"));
    }

    @Test
    public void notAvailableOpensTheNotOnTimeScreen() {
        // Set before the launcher opens, so the check behind discover me reports unavailable.
        AppDriver.debug("POST", "/debug/live_video?available=false");
        Activity notOnTime = discover(launcher(true, 1));
        assertEquals(LiveVideoNotOnTimeActivity.class, notOnTime.getClass());
        assertTrue(AppDriver.texts(notOnTime).toString().contains("Peugeot 3008"));
    }

    @Test
    public void unreachableCheckShowsTheConnectionError() {
        Activity launcher = launcher(true, 0);
        // The backend is cut off only after the launcher has loaded, so only the availability
        // check fails: no screen starts and the launcher shows the connection error.
        AppDriver.cutOff("");
        assertNull(discover(launcher));
        assertTrue(AppDriver.texts(launcher).contains(launcher.getString(R.string.connection_error)));
    }
}
