/*
 * Drives the live-video button on a model's detail screen, which is opened from the home list,
 * through three backend states. When the service is available, a call screen opens for the model.
 * Once the debug endpoint marks it unavailable, the not-on-time screen opens instead. When the
 * availability request is cut off, the connection error text appears on the detail screen and no
 * new screen starts. Each run begins from a reset backend with the demo account signed in.
 */
package com.ixsavan.trive.presentation.activities.models.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.livevideo.LiveVideoCallActivity;
import com.ixsavan.trive.presentation.activities.livevideo.LiveVideoNotOnTimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/**
 * A model's live-video button checks availability and routes like the launcher (J37).
 */
@RunWith(RobolectricTestRunner.class)
public class ModelDetailLiveVideoTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
        AppDriver.signIn("demo@example.com", "secret123");
    }

    @Test
    public void liveVideoButtonRoutesByAvailability() {
        Activity home = AppDriver.launch();
        RecyclerView first = (RecyclerView) ((ViewGroup) home.findViewById(R.id.categories)).getChildAt(0);
        // Taps the second card (adapter position 1) of the first category row; the call screen's
        // text later shows that this card opens the Opel Astra.
        first.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.background).performClick();
        AppDriver.settle();
        Activity detail = AppDriver.next();
        assertEquals(ModelDetailActivity.class, detail.getClass());

        AppDriver.click(detail, R.id.live_video);
        Activity call = AppDriver.next();
        assertEquals(LiveVideoCallActivity.class, call.getClass());
        assertTrue(AppDriver.texts(call).contains("Opel Astra"));

        // The same detail screen takes every tap; only the backend's answer changes between the
        // taps.
        AppDriver.debug("POST", "/debug/live_video?available=false");
        AppDriver.click(detail, R.id.live_video);
        assertEquals(LiveVideoNotOnTimeActivity.class, AppDriver.next().getClass());

        // No connection: the failed check carries a description, not JSON; the screen says so
        // and stays.
        AppDriver.cutOff("/live_video/available");
        AppDriver.click(detail, R.id.live_video);
        assertTrue(AppDriver.texts(detail).contains(detail.getString(R.string.connection_error)));
        // A null from next means the failed check started no screen.
        assertNull(AppDriver.next());
    }
}
