/*
 * Drives the magazine screen end to end under Robolectric. One test walks from the list to an
 * article and then to its web page; the other starts offline and retries. setUp swaps the JVM-wide
 * default ProxySelector for one that records each requested host and then delegates to the
 * previous selector, and tearDown puts the previous one back, so the picture check can see which
 * hosts were contacted. The public static helpers magazine and articlePage let other tests reach
 * the same screens; articlePage expects the activity that magazine returns.
 */
package com.ixsavan.trive.presentation.activities.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.MagazineDetailActivity;
import com.ixsavan.trive.presentation.activities.webviews.MagazineWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

import start.AppDriver;

/**
 * The magazine (J41): its list, an article and the article's page; offline, the panel whose retry
 * brings the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineActivityTest {

    /**
     * Read when the instance is built, before setUp replaces the default, so the recording
     * selector can delegate to it and tearDown can restore it. JUnit builds a new instance for
     * each test, so each test captures it afresh.
     */
    private final ProxySelector proxies = ProxySelector.getDefault();
    /** Every host a connection of this JVM asks the proxy choice for. */
    private final List<String> hosts = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.signIn("demo@example.com", "secret123");
        // Each proxy lookup made by any connection in this JVM passes through here. Order and
        // duplicates in the list don't matter, because the test compares a set.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                hosts.add(uri.getHost());
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                // Passed on unchanged, so failure handling stays with the original selector.
                proxies.connectFailed(uri, address, e);
            }
        });
    }

    @After
    public void tearDown() {
        // Restores the JVM-wide default; without it, later test classes would keep recording into
        // a list that no one reads.
        ProxySelector.setDefault(proxies);
    }

    /** From the app's start through the drawer to the magazine. */
    public static Activity magazine() {
        Activity main = AppDriver.launch();
        AppDriver.drawer(main, main.getString(R.string.magazine_menu));
        Activity magazine = AppDriver.next();
        assertEquals(MagazineActivity.class, magazine.getClass());
        return magazine;
    }

    /** Taps the list's first article, then its "read the whole article" button. */
    public static Activity articlePage(Activity magazine) {
        RecyclerView list = magazine.findViewById(R.id.recycler_list);
        // Position 0 must already be bound: findViewHolderForAdapterPosition returns null for an
        // unbound position, and the chained call would then throw.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.background).performClick();
        AppDriver.settle();
        Activity article = AppDriver.next();
        assertEquals(MagazineDetailActivity.class, article.getClass());
        // Checks that the detail screen shows the first article's title before moving on to its
        // page.
        assertTrue(AppDriver.texts(article).contains("Opel Astra, cómo hemos cambiado"));
        AppDriver.click(article, R.id.action_button);
        // Returns whatever screen the button started; callers check its class.
        return AppDriver.next();
    }

    @Test
    public void listOpensAnArticleAndItsPage() throws IOException {
        Activity magazine = magazine();
        // Counts the adapter's items, not the rows laid out on screen; the backend's list yields
        // ten.
        assertEquals(10, ((RecyclerView) magazine.findViewById(R.id.recycler_list)).getAdapter().getItemCount());
        assertTrue(AppDriver.texts(magazine).contains("Opel Astra"));

        Activity page = articlePage(magazine);
        assertEquals(MagazineWebViewActivity.class, page.getClass());
        WebView web = page.findViewById(R.id.web_view);
        // The article's page comes from the web base, which serves it.
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL doubles as the failure message, so a wrong base shows up in the report.
        assertTrue(url, url.startsWith(AppDriver.backend() + "/"));
        // A real HTTP fetch of the same URL proves the server serves the page, not only that the
        // WebView was pointed at it.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // With \A as the delimiter, next() returns the whole stream as one token, so the
            // heading is searched in the full body.
            assertTrue(in.useDelimiter("\\A").next().contains("<h1>Opel Astra, cómo hemos cambiado</h1>"));
        }

        // The pictures come from the web base: once the first row's has loaded, no other host
        // has been asked for.
        View spinner = ((RecyclerView) magazine.findViewById(R.id.recycler_list))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.progress_bar);
        // Settles at most 50 times while the first row's spinner is still visible. The bound stops
        // a picture that never loads from hanging the test; the assertion below then fails
        // instead.
        for (int i = 0; i < 50 && spinner.getVisibility() == View.VISIBLE; i++) {
            AppDriver.settle();
        }
        assertEquals(View.GONE, spinner.getVisibility());
        // Every lookup recorded during the test, including the page fetch above, must be for
        // 127.0.0.1. A run with no lookups at all also fails, because the empty set differs.
        assertEquals(Collections.singleton("127.0.0.1"), new HashSet<>(hosts));
    }

    @Test
    public void offlinePanelRetryShowsTheList() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network object can be restored before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        Activity main = AppDriver.launch();
        // The network is dropped after launch but before the magazine opens, so only the
        // magazine's own load sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppDriver.drawer(main, main.getString(R.string.magazine_menu));
        Activity magazine = AppDriver.next();
        assertTrue(magazine.findViewById(R.id.connection_error_explore).isShown());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Restoring the network changes nothing on screen by itself; the panel's retry button
        // triggers the reload that fills the list.
        AppDriver.click(magazine, R.id.empty_btn);
        assertFalse(magazine.findViewById(R.id.connection_error_explore).isShown());
        assertTrue(AppDriver.texts(magazine).contains("Opel Astra"));
    }
}
