/*
 * Checks the favourite models list, reading rows, drawable names and the server's favourites
 * through helpers from ModelDetailActivityTest. The server is reset before each test, so one
 * account starts with favourites and the other with none. The first test goes through the profile,
 * removes the first row's heart and opens the second row. The second test starts the activity
 * directly: first empty for the account without favourites, then offline for the other account,
 * followed by a retry once the network is back.
 */
package com.ixsavan.trive.presentation.activities.favorites;

import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.favourites;
import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.icon;
import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.list;
import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.drawer.ExploreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppDriver;

/**
 * Favourite models list (J27).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        // Resets the server so that favourites removed by one test are back for the next.
        AppDriver.debug("POST", "/debug/reset");
    }

    @Test
    public void profileListsTheFavouriteModels() {
        AppDriver.signIn("demo@example.com", "secret123");
        Activity home = AppDriver.launch();
        AppDriver.drawer(home, "Mi perfil");
        Activity profile = AppDriver.next();
        AppDriver.click(profile, R.id.favorites);
        Activity favourites = AppDriver.next();

        assertTrue(AppDriver.texts(favourites).contains("Astra"));
        // The second row's model name fixes the expected order of the list.
        assertEquals("Serie 1", ((TextView) row(favourites.findViewById(R.id.recycler_list), 1).findViewById(R.id.model)).getText().toString());
        row(favourites.findViewById(R.id.recycler_list), 0).findViewById(R.id.favorite).performClick();
        AppDriver.settle();
        // Unhearting leaves the row in place with the unselected drawable, rather than dropping it
        // from the list.
        assertEquals("ic_fav", icon(row(favourites.findViewById(R.id.recycler_list), 0).findViewById(R.id.favorite)));
        // Only model 5 remains among the server's favourite models after the first row's heart is
        // removed.
        assertEquals(list(5), favourites("models"));

        row(favourites.findViewById(R.id.recycler_list), 1).findViewById(R.id.background).performClick();
        // The opened detail screen shows the second row's model name in title2.
        assertEquals("Serie 1", ((TextView) AppDriver.next().findViewById(R.id.title2)).getText().toString());
    }

    @Test
    public void emptyListLeadsToTheCatalogAndAnOfflineListRetries() {
        AppDriver.signIn("pablo@example.com", "secret123");
        // Started directly instead of through the profile, for an account with no favourites.
        Activity empty = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());
        AppDriver.click(empty, R.id.empty_btn);
        // The empty view's button leads to the catalogue.
        assertEquals(ExploreActivity.class, AppDriver.next().getClass());

        // The same test signs in again as the other account, which has favourites.
        AppDriver.signIn("demo@example.com", "secret123");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity offline = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.connection_error).getVisibility());
        // The list container is hidden while the offline panel is shown.
        assertEquals(View.GONE, offline.findViewById(R.id.swiperefresh).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // On this screen the retry button has its own id, not the empty_btn used elsewhere.
        AppDriver.click(offline, R.id.connection_error_btn);
        assertEquals(View.GONE, offline.findViewById(R.id.connection_error).getVisibility());
        assertTrue(AppDriver.texts(offline).contains("Astra"));
    }
}
