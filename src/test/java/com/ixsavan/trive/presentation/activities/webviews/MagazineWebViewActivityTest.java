/*
 * Checks how the app routes links tapped inside a magazine article, with a signed-in session and
 * an article page opened from the magazine before each test. The tap helper hands a URL to the
 * page's WebView client, lets the app settle, and returns whatever activity intent was started, or
 * null. One test covers the blog, test-drive and car-detail links. The other checks that a
 * live-video link goes to the call or the not-on-time screen depending on backend availability,
 * and shows a connection error when that check cannot be reached.
 */
package com.ixsavan.trive.presentation.activities.webviews;

import static com.ixsavan.trive.presentation.activities.drawer.MagazineActivityTest.articlePage;
import static com.ixsavan.trive.presentation.activities.drawer.MagazineActivityTest.magazine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.livevideo.LiveVideoCallActivity;
import com.ixsavan.trive.presentation.activities.livevideo.LiveVideoNotOnTimeActivity;
import com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivity;
import com.ixsavan.trive.presentation.activities.testdrives.TestDriveAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppDriver;

/**
 * Links tapped in a magazine article (J41): blog in a Custom Tab, live video (J37), a test drive
 * of the article's car, else the car's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineWebViewActivityTest {

    /**
     * The article page under test, opened fresh in setUp so each test starts from the same screen.
     */
    private Activity page;

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
        AppDriver.signIn("demo@example.com", "secret123");
        page = articlePage(magazine());
    }

    /** Taps a link of the article's page: the page's WebView hands it to the app first. */
    private Intent tap(String url) {
        WebView web = page.findViewById(R.id.web_view);
        // True means the app took the link, so the WebView does not load it itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        AppDriver.settle();
        // Popping the next started intent leaves the queue empty for the following tap.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheBlogATestDriveOrTheCar() {
        Intent blog = tap("https://blog.motorline.example/opel-astra");
        // An external blog link leaves the app as a view intent carrying the URL unchanged.
        assertEquals(Intent.ACTION_VIEW, blog.getAction());
        assertEquals("https://blog.motorline.example/opel-astra", blog.getDataString());

        Intent testDrive = tap("https://motorline.example/test-drive/opel-astra");
        assertEquals(TestDriveAddressActivity.class.getName(), testDrive.getComponent().getClassName());
        // The default of 0 makes a missing MODEL_ID extra fail instead of passing.
        assertEquals(2, testDrive.getIntExtra("MODEL_ID", 0));

        // A car link that is neither a test-drive nor a live-video path opens the model's detail
        // for the same model id.
        Intent car = tap("https://motorline.example/coches/opel-astra");
        assertEquals(ModelDetailActivity.class.getName(), car.getComponent().getClassName());
        assertEquals(2, car.getIntExtra("MODEL_ID", 0));
    }

    @Test
    public void liveVideoLinkRoutesByAvailability() {
        // The returned intent is started so that the resulting screen's text can be checked.
        Activity call = AppDriver.start(tap("https://motorline.example/live-video/opel-astra"));
        assertEquals(LiveVideoCallActivity.class, call.getClass());
        assertTrue(AppDriver.texts(call).contains("Opel Astra"));

        // The debug call turns availability off on the backend, and the same link then leads to
        // the not-on-time screen.
        AppDriver.debug("POST", "/debug/live_video?available=false");
        Activity notOnTime = AppDriver.start(tap("https://motorline.example/live-video/opel-astra"));
        assertEquals(LiveVideoNotOnTimeActivity.class, notOnTime.getClass());

        // With the availability request cut off, no screen starts and the article page itself
        // shows the connection error.
        AppDriver.cutOff("/live_video/available");
        assertNull(tap("https://motorline.example/live-video/opel-astra"));
        assertTrue(AppDriver.texts(page).contains(page.getString(R.string.connection_error)));
    }
}
