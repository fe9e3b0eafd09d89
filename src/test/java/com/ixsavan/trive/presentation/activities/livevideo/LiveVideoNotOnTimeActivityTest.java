/*
 * Tests the live-video screen shown when no call is on offer: setUp switches live video off after
 * the reset, so discover lands on the not-on-time screen. One test checks the car's video pages,
 * and that the notify action records a single request for the model even when tapped twice.
 * Another checks that a signed-out user's request is sent only after sign-up finishes and each
 * result has been handed back up the chain of screens. A third checks that maintenance mode opens
 * the unavailable screen. Requests are counted from the backend's debug state through
 * notifyRequests.
 */
package com.ixsavan.trive.presentation.activities.livevideo;

import static com.ixsavan.trive.presentation.activities.launchers.livevideo.LiveVideoLauncherActivityTest.discover;
import static com.ixsavan.trive.presentation.activities.launchers.livevideo.LiveVideoLauncherActivityTest.launcher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.registration.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/**
 * Live video not on time (J39): the car's videos, "notify me" sent signed in or after signing up,
 * and the maintenance screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoNotOnTimeActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
        // This must come after the reset, so that the reset can't undo it.
        AppDriver.debug("POST", "/debug/live_video?available=false");
    }

    /**
     * Reads the notify requests the backend has recorded; the tests assert their count and the
     * model_master_id of the first one.
     */
    private static JsonArray notifyRequests() {
        return AppDriver.debug("GET", "/debug/state").getAsJsonArray("live_video_requests");
    }

    @Test
    public void showsTheCarsVideosAndNotifiesOnce() {
        Activity notOnTime = discover(launcher(true, 1));
        assertEquals(LiveVideoNotOnTimeActivity.class, notOnTime.getClass());
        ViewPager videos = notOnTime.findViewById(R.id.container);
        // The car has one video page, and the web view on that first page must have loaded a URL
        // ending in that video's path.
        assertEquals(1, videos.getAdapter().getCount());
        WebView video = videos.getChildAt(0).findViewById(R.id.video);
        assertTrue(shadowOf(video).getLastLoadedUrl().endsWith("/3008-demo"));

        AppDriver.click(notOnTime, R.id.action);
        AppDriver.click(notOnTime, R.id.action);
        // Two taps still give one request, for model_master_id 4, the car at launcher index 1; the
        // action then shows its done text with a visible check mark.
        assertEquals(1, notifyRequests().size());
        assertEquals(4, notifyRequests().get(0).getAsJsonObject().get("model_master_id").getAsInt());
        assertEquals(notOnTime.getString(R.string.live_video_not_ontime_action_done),
                ((TextView) notOnTime.findViewById(R.id.action_text)).getText().toString());
        ImageView checked = notOnTime.findViewById(R.id.checked);
        assertTrue(checked.isShown());
        assertNotNull(checked.getDrawable());
    }

    @Test
    public void signedOutNotifiesAfterSigningUpOnly() {
        Activity notOnTime = discover(launcher(false, 1));
        AppDriver.click(notOnTime, R.id.action);
        // The intent is captured when the screen starts so that the closed screen's result code
        // can be fed back to the not-on-time screen with receiveResult.
        Intent toClosed = shadowOf(notOnTime).getNextStartedActivityForResult().intent;
        Activity closed = AppDriver.next();
        AppDriver.click(closed, R.id.close);
        shadowOf(notOnTime).receiveResult(toClosed, shadowOf(closed).getResultCode(), null);
        AppDriver.settle();
        // Closing that screen without signing up must send no request and start nothing further.
        assertEquals(0, notifyRequests().size());
        assertNull(AppDriver.next());

        AppDriver.click(notOnTime, R.id.action);
        // This time the tap opens sign-up, and its intent is kept for the result it will return.
        Intent toSignUp = shadowOf(notOnTime).getNextStartedActivityForResult().intent;
        Activity signUp = AppDriver.next();
        assertEquals(SignUpActivity.class, signUp.getClass());

        AppDriver.click(signUp, R.id.signup_email);
        Intent toEmail = shadowOf(signUp).getNextStartedActivityForResult().intent;
        Activity email = AppDriver.next();
        ((EditText) email.findViewById(R.id.user)).setText("aviso" + System.nanoTime() + "@correo.es");
        ((EditText) email.findViewById(R.id.password)).setText("secret123");
        AppDriver.click(email, R.id.signup);
        // Submitting the email form sends no request on its own; the request waits for the results
        // below.
        assertEquals(0, notifyRequests().size());

        // Android hands each screen's result back to the one that asked for it.
        shadowOf(signUp).receiveResult(toEmail, shadowOf(email).getResultCode(), null);
        // The order matters: the form's result reaches sign-up first, then sign-up's result
        // reaches the not-on-time screen, which sends the request once the main looper has
        // settled.
        shadowOf(notOnTime).receiveResult(toSignUp, shadowOf(signUp).getResultCode(), null);
        AppDriver.settle();
        assertEquals(1, notifyRequests().size());
        assertEquals(4, notifyRequests().get(0).getAsJsonObject().get("model_master_id").getAsInt());
    }

    @Test
    public void maintenanceOpensTheUnavailableScreen() {
        // Maintenance is added on top of the unavailability set in setUp; discover then leads on
        // to the unavailable screen.
        AppDriver.debug("POST", "/debug/live_video?maintenance=true");
        discover(launcher(true, 0));
        Activity unavailable = AppDriver.next();
        assertEquals(LiveVideoUnavailableActivity.class, unavailable.getClass());
        assertTrue(AppDriver.texts(unavailable).contains(unavailable.getString(R.string.screens_live_video_unavailable)));
    }
}
