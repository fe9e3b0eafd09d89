/*
 * Opens the About page through the what-is page helpers, downloads the HTML its WebView loaded,
 * and feeds every href in it to the page's WebView client as a tap would. The app must intercept
 * each link. Screen links must start their mapped activity, while the messenger link must instead
 * raise the messenger display count by one. The final count pins the page to exactly six links, so
 * adding or removing a link on the page fails the test.
 */
package com.ixsavan.trive.presentation.activities.webviews;

import static com.ixsavan.trive.presentation.activities.drawer.WhatIsTriveActivityTest.page;
import static com.ixsavan.trive.presentation.activities.drawer.WhatIsTriveActivityTest.whatIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.drawer.ExploreActivity;
import com.ixsavan.trive.presentation.activities.launchers.livevideo.LiveVideoLauncherActivity;
import com.ixsavan.trive.presentation.activities.launchers.testdrive.TestDriveLauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.intercom.android.sdk.Intercom;
import start.AppDriver;

/**
 * The About page's links route into the app (J49): catalogue, test drive, live video, chat,
 * terms and privacy.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        UserStorage.saveFirstUse(false);
    }

    @Test
    public void pageLinksOpenTheirScreens() throws IOException {
        Activity about = page(whatIs(), R.id.know_more, AboutActivity.class, "/about");
        WebView web = about.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // Maps each page path to the activity its link must start; an href missing from this map
        // makes screens.get return null and the check throws.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("/catalog", ExploreActivity.class);
        screens.put("/test-drive", TestDriveLauncherActivity.class);
        screens.put("/live-video", LiveVideoLauncherActivity.class);
        screens.put("/simple/terms-of-use", TermsOfUseActivity.class);
        screens.put("/simple/privacy-policy", PrivacyActivity.class);
        // The count is read before any tap, so the messenger link can be checked by its rising by
        // exactly one.
        int chats = Intercom.client().getMessengerDisplayCount();

        // A tapped link reaches the page's WebView client as an absolute address.
        Matcher links = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        int tapped = 0;
        while (links.find()) {
            String link = links.group(1);
            // Relative hrefs such as /catalog are resolved against the page's URL, so the client
            // receives the page's base address followed by /catalog.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(new URL(url), link).toString()));
            AppDriver.settle();
            // The started intent is popped for every link, messenger included, so a screen link's
            // check never sees an earlier link's intent.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (link.equals("/messenger/open")) {
                assertEquals(chats + 1, Intercom.client().getMessengerDisplayCount());
            } else {
                // The link serves as the failure message, naming which href opened the wrong
                // screen.
                assertEquals(link, screens.get(link).getName(), opened.getComponent().getClassName());
            }
            tapped++;
        }
        // Five mapped screens plus the messenger link make six.
        assertEquals(6, tapped);
    }
}
