package com.ixsavan.trive.presentation.activities.favorites;

import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.favourites;
import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.icon;
import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.list;
import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.models.detail.StockVersionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppDriver;

/**
 * Saved versions list (J28) and the version hearts that change it (J26).
 */
@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
    }

    @Test
    public void profileListsTheSavedVersionsAndFollowsTheirHearts() {
        AppDriver.signIn("demo@example.com", "secret123");
        Activity home = AppDriver.launch();
        AppDriver.drawer(home, "Mi perfil");
        Activity profile = AppDriver.next();
        AppDriver.click(profile, R.id.saved);
        Activity saved = AppDriver.next();
        assertTrue(AppDriver.texts(saved).contains("Astra 1.5 Diésel Business"));

        // Unsaved on its own page: the list hears of it.
        AppDriver.clickText(saved.findViewById(R.id.recycler_list), "Astra 1.5 Diésel Business");
        Activity version = AppDriver.next();
        assertEquals(StockVersionDetailActivity.class, version.getClass());
        assertEquals("Astra 1.5 Diésel Business", ((TextView) version.findViewById(R.id.version)).getText().toString());
        AppDriver.click(version, R.id.fav);
        assertEquals("ic_fav", icon(row(saved.findViewById(R.id.recycler_list), 0).findViewById(R.id.favorite)));
        assertEquals(list(), favourites("versions"));

        row(saved.findViewById(R.id.recycler_list), 0).findViewById(R.id.favorite).performClick();
        AppDriver.settle();
        assertEquals("ic_fav_selected", icon(row(saved.findViewById(R.id.recycler_list), 0).findViewById(R.id.favorite)));
        assertEquals(list(104), favourites("versions"));
    }

    @Test
    public void withoutSavedVersionsTheEmptyViewShows() {
        AppDriver.signIn("pablo@example.com", "secret123");
        Activity saved = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SavedActivity.class));

        assertEquals(View.VISIBLE, saved.findViewById(R.id.empty_view).getVisibility());
    }
}
