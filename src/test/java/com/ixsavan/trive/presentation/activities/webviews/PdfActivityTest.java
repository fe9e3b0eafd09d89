/*
 * Opens the detail of a model that has a brochure, taps its PDF link, and checks that the viewer
 * activity loads the backend's viewer page with the brochure's address encoded as a query
 * parameter. It then fetches the viewer page and the brochure over HTTP to show both are served.
 * Finally it checks that a model without a brochure hides the link.
 */
package com.ixsavan.trive.presentation.activities.webviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import start.AppDriver;

/**
 * Brochure PDF (J22): the viewer page on the web base shows the model's PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
    }

    @Test
    public void brochureOpensInTheViewerOnTheWebBase() throws Exception {
        Activity astra = detail(2);
        AppDriver.click(astra, R.id.see_pdf);
        Activity pdf = AppDriver.next();

        assertEquals(PdfActivity.class, pdf.getClass());
        // backend() is called here for its return value, the web base that the expected URLs are
        // built on.
        String web = AppDriver.backend();
        String page = shadowOf((WebView) pdf.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Uri.encode escapes the colon and slashes of the brochure's address, so it stays a single
        // url parameter.
        assertEquals(web + "/viewer?embedded=true&url=" + Uri.encode(web + "/files/brochure.pdf"), page);
        HttpURLConnection viewer = (HttpURLConnection) new URL(page).openConnection();
        try (InputStream in = viewer.getInputStream()) {
            assertEquals(200, viewer.getResponseCode());
            // The viewer page must embed the document in an iframe.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<iframe"));
        }
        assertEquals(200, ((HttpURLConnection) new URL(web + "/files/brochure.pdf").openConnection()).getResponseCode());

        // A model without a brochure shows no link.
        assertEquals(View.GONE, detail(1).findViewById(R.id.see_pdf).getVisibility());
    }

    private static Activity detail(int modelId) {
        // The detail intent for a model id comes from the model detail tests, so both test classes
        // build it the same way.
        return AppDriver.start(ModelDetailActivityTest.detail(modelId));
    }
}
