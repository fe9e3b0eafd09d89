/*
 * Checks the what-is screen, reached signed out through the drawer. Each info link must open its
 * web page activity and point its WebView at the backend base plus a fixed path, and that URL must
 * answer HTTP 200. setUp marks first use done and opens the screen before each test; the public
 * static whatIs and page helpers can be reused. Phone and email are checked through the intents
 * they start: a dial intent, and a chooser wrapping a mailto SENDTO intent.
 */
package com.ixsavan.trive.presentation.activities.drawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.webviews.AboutActivity;
import com.ixsavan.trive.presentation.activities.webviews.HelpActivity;
import com.ixsavan.trive.presentation.activities.webviews.JobsActivity;
import com.ixsavan.trive.presentation.activities.webviews.PrivacyActivity;
import com.ixsavan.trive.presentation.activities.webviews.TermsOfUseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import start.AppDriver;

/**
 * What-is screen and the info pages (J49): each link opens its page from the web base; phone and
 * email open the dialer and a mail chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatIsTriveActivityTest {

    /**
     * Opened anew by setUp for each test.
     */
    private Activity whatIs;

    @Before
    public void setUp() {
        AppDriver.backend();
        // Set before launch so the start goes through the entry screen that whatIs expects.
        UserStorage.saveFirstUse(false);
        whatIs = whatIs();
    }

    /** From the app's start (signed out, past the sign-up entry) through the drawer. */
    public static Activity whatIs() {
        Activity entry = AppDriver.launch();
        // Skips sign-up, which leaves the app signed out on the main screen.
        AppDriver.click(entry, R.id.skip);
        Activity main = AppDriver.next();
        AppDriver.drawer(main, main.getString(R.string.about_menu));
        Activity whatIs = AppDriver.next();
        assertEquals(WhatIsTriveActivity.class, whatIs.getClass());
        return whatIs;
    }

    /** Taps the link and checks the page it opens and the address that page loads. */
    public static Activity page(Activity whatIs, int link, Class<?> screen, String path) throws IOException {
        AppDriver.click(whatIs, link);
        Activity page = AppDriver.next();
        assertEquals(screen, page.getClass());
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Exact equality, so an extra query string or trailing slash in the loaded URL fails.
        assertEquals(AppDriver.backend() + path, url);
        // Only the status code is checked; the body isn't read.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        return page;
    }

    @Test
    public void linksOpenTheirPagesFromTheWebBase() throws IOException {
        // Every link is tapped on the same what-is activity in turn; pages opened earlier stay
        // open behind it.
        page(whatIs, R.id.know_more, AboutActivity.class, "/about");
        page(whatIs, R.id.faq, HelpActivity.class, "/help");
        page(whatIs, R.id.work, JobsActivity.class, "/jobs");
        page(whatIs, R.id.privacy, PrivacyActivity.class, "/simple/privacy-policy");
        page(whatIs, R.id.terms, TermsOfUseActivity.class, "/simple/terms-of-use");
    }

    @Test
    public void phoneOpensTheDialerAndEmailAMailChooser() {
        AppDriver.click(whatIs, R.id.telephone);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number travels as a tel: URI in the intent's data.
        assertEquals("tel:900123456", dial.getDataString());

        AppDriver.click(whatIs, R.id.email);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Enviar comentarios", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // In a mailto URI the address is the scheme-specific part.
        assertEquals("soporte@example.com", mail.getData().getSchemeSpecificPart());
    }
}
