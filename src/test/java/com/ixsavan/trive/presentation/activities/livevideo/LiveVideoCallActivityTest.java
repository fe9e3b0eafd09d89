/*
 * Checks what follows a live-video call: ending the call leads to the finished screen, whose
 * action starts booking a test drive of the same model. A call started with no network leads to
 * the error screen, which opens the chat after five seconds of main-looper time and offers a
 * retry. The retry fails with a connection message while the backend is cut off, and reaches the
 * call once the cut is lifted. Network state is faked through Robolectric's connectivity shadow,
 * and time through the main looper's shadow.
 */
package com.ixsavan.trive.presentation.activities.livevideo;

import static com.ixsavan.trive.presentation.activities.launchers.livevideo.LiveVideoLauncherActivityTest.discover;
import static com.ixsavan.trive.presentation.activities.launchers.livevideo.LiveVideoLauncherActivityTest.launcher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.testdrives.TestDriveAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.intercom.android.sdk.Intercom;
import start.AppDriver;

/**
 * The call's outcome (J40): the finished screen books a test drive of the car; a call that can't
 * start leads to the error screen, which opens the chat after 5 s and can try again.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoCallActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
    }

    @Test
    public void endedCallOffersATestDriveOfTheCar() {
        // With true, discover goes straight to the call screen for the car at launcher index 1.
        Activity call = discover(launcher(true, 1));
        AppDriver.click(call, R.id.end);
        Activity finished = AppDriver.next();
        assertEquals(LiveVideoFinishedActivity.class, finished.getClass());

        AppDriver.click(finished, R.id.action);
        // The booking start is read from the application's shadow; it must target the address step
        // and carry model id 4 for that car.
        Intent book = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TestDriveAddressActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(4, book.getIntExtra("MODEL_ID", 0));
    }

    @Test
    public void failedCallOpensTheChatAfterFiveSecondsAndTriesAgain() {
        Activity launcher = launcher(true, 0);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is saved so it can be put back before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the call can't start, so the error screen follows the call
        // screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(LiveVideoCallActivity.class, discover(launcher).getClass());
        Activity error = AppDriver.next();
        assertEquals(LiveVideoErrorActivity.class, error.getClass());

        int chats = Intercom.client().getMessengerDisplayCount();
        // Advancing the main looper by five seconds runs the delayed chat opening, which raises
        // the display count by one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(chats + 1, Intercom.client().getMessengerDisplayCount());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // While the backend is cut off, the retry shows the connection error on the error screen
        // and starts nothing; after cutOff(null) the second retry reaches the call for the car at
        // index 0.
        AppDriver.cutOff("");
        AppDriver.click(error, R.id.try_again);
        assertTrue(AppDriver.texts(error).contains(error.getString(R.string.connection_error)));
        assertNull(AppDriver.next());
        AppDriver.cutOff(null);
        AppDriver.click(error, R.id.try_again);
        Activity call = AppDriver.next();
        assertEquals(LiveVideoCallActivity.class, call.getClass());
        assertTrue(AppDriver.texts(call).contains("Opel Astra"));
    }
}
