/*
 * Simulates a token the server stops accepting and checks the app's forced logout. The test signs
 * in and stores a filter flag, then resets the backend so the session is gone. A push service
 * start then opens notifications, whose request is refused. The test asserts that the stored
 * session and preferences are cleared while first use stays off, that badge counts went to a fake
 * launcher ending at zero, and that sign-up was started on a cleared task while the notifications
 * screen finishes. The launcher install and badge reader are public static so other tests can use
 * them.
 */
package com.ixsavan.trive.presentation.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixsavan.trive.data.storage.FilterStorage;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.services.PushListenerService;
import com.ixsavan.trive.presentation.activities.registration.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;

/**
 * Forced logout (J11): a signed-in request that the server answers with 401 clears the session's
 * storage and preferences, resets the launcher badge and opens sign-up on a clean task.
 */
@RunWith(RobolectricTestRunner.class)
public class UnauthorizedTokenTest {

    /**
     * The action of the broadcast that updates the launcher badge; badges() picks recorded
     * broadcasts by it.
     */
    private static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
        // The fake launcher is installed before the app starts, so it is in place for the whole
        // test.
        installBadgeLauncher();
    }

    @Test
    public void aRefusedTokenEndsTheSessionAndOpensSignUp() {
        AppDriver.signIn("demo@example.com", "secret123");
        AppDriver.launch();
        // The flag is set to true so the check below shows that the logout cleared it.
        FilterStorage.saveAvailableForTestDrive(true);
        // The server forgets every session, as when the token expires.
        AppDriver.debug("POST", "/debug/reset");

        // A push opens the notifications, whose request is now refused.
        Context app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, PushListenerService.class));
        // Runs the started service, which leads to the notifications screen and its refused
        // request.
        AppDriver.services();
        Activity notifications = AppDriver.next();

        assertFalse(UserStorage.isLoggedIn());
        assertEquals("", UserStorage.getUserToken());
        // First use stays false, so the logout does not send the user back through the first-use
        // path.
        assertFalse(UserStorage.isFirstUse());
        assertFalse(FilterStorage.getAvailableForTestDrive());
        List<Integer> badges = badges();
        // The first badge count sent is 2 and the last is 0, so the logout reset the badge after
        // the earlier update.
        assertEquals(2, (int) badges.get(0));
        assertEquals(0, (int) badges.get(badges.size() - 1));
        // Peeking leaves the intent queued, so follow can still start it below.
        Intent signUp = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // FLAG_ACTIVITY_CLEAR_TASK starts sign-up on a cleared task, so back cannot return to the
        // signed-in screens.
        assertTrue((signUp.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(SignUpActivity.class, AppDriver.follow(notifications).getClass());
        assertTrue(notifications.isFinishing());
    }

    /** A home screen whose launcher takes the badge broadcast, as many phones have. */
    public static void installBadgeLauncher() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName home = new ComponentName("launcher", "launcher.Home");
        // Registers a home activity with MAIN, HOME and DEFAULT categories, so an intent for the
        // home screen resolves to this fake launcher.
        packages.addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(home, homeFilter);
        ComponentName badges = new ComponentName("launcher", "launcher.Badges");
        // A receiver in the same fake package, filtered on the badge action, so a query for
        // receivers of that action finds it.
        packages.addReceiverIfNotPresent(badges);
        packages.addIntentFilterForReceiver(badges, new IntentFilter(BADGE_ACTION));
    }

    /** The counts the app sent to the launcher, in order. */
    public static List<Integer> badges() {
        List<Integer> counts = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BADGE_ACTION.equals(sent.getAction())) {
                // A badge broadcast without a badge_count extra is recorded as -1, which fails the
                // count assertions.
                counts.add(sent.getIntExtra("badge_count", -1));
            }
        }
        return counts;
    }
}
