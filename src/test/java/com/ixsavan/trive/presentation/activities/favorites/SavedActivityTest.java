/*
 * Checks the saved versions list and how version hearts change it, using helpers from
 * ModelDetailActivityTest and resetting the server before each test. One test unsaves a version on
 * its own detail page and expects the list row's heart to follow; it then saves the version again
 * from the row. Another test expects the empty view for an account with nothing saved. The last
 * test rebinds an existing row with the same version, taken from the server's JSON without images
 * and specs. It checks that the adapter clears the picture and spec texts left by the previous
 * bind, and that a freshly created row's spinner is hidden.
 */
package com.ixsavan.trive.presentation.activities.favorites;

import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.favourites;
import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.icon;
import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.list;
import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.picture;
import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.models.general.version.VersionFavorite;
import com.ixsavan.trive.presentation.activities.models.detail.StockVersionDetailActivity;
import com.ixsavan.trive.presentation.adapters.SavedAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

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
        // The version is unsaved on its own page, while the list activity stays open behind it.
        AppDriver.click(version, R.id.fav);
        // The row shows the unselected heart without the list being reopened.
        assertEquals("ic_fav", icon(row(saved.findViewById(R.id.recycler_list), 0).findViewById(R.id.favorite)));
        // The server then holds no saved versions.
        assertEquals(list(), favourites("versions"));

        row(saved.findViewById(R.id.recycler_list), 0).findViewById(R.id.favorite).performClick();
        AppDriver.settle();
        assertEquals("ic_fav_selected", icon(row(saved.findViewById(R.id.recycler_list), 0).findViewById(R.id.favorite)));
        // The row's heart saves version 104 again on the server.
        assertEquals(list(104), favourites("versions"));
    }

    @Test
    public void withoutSavedVersionsTheEmptyViewShows() {
        AppDriver.signIn("pablo@example.com", "secret123");
        Activity saved = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SavedActivity.class));

        assertEquals(View.VISIBLE, saved.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aRowBoundAgainToAVersionWithoutPictureOrSpecsKeepsNoneOfTheLastOnes() {
        AppDriver.signIn("demo@example.com", "secret123");
        Activity saved = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SavedActivity.class));
        RecyclerView list = saved.findViewById(R.id.recycler_list);
        View row = row(list, 0);
        // The row's state from the first bind is checked first, so the rebind below has values to
        // clear.
        picture(row.findViewById(R.id.image), null);
        assertEquals("Diésel", ((TextView) row.findViewById(R.id.fuel)).getText().toString());

        // The same version as the server gives it, less its pictures and specs.
        JsonObject version = AppDriver.apiGet("/favorites/versions").getAsJsonObject().getAsJsonObject("favorites")
                .getAsJsonArray("versions").get(0).getAsJsonObject();
        // Without these two fields, binding must fall back instead of keeping the old row's
        // values.
        version.remove("images");
        version.remove("specs");
        // A single-item adapter that is never attached to the list; it is used only to bind views.
        SavedAdapter bare = new SavedAdapter(Collections.singletonList(new Gson().fromJson(version, VersionFavorite.class)), saved);
        // Binds into the list's own holder for position 0, so the views still carry the previous
        // bind's picture and texts.
        bare.onBindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        assertEquals("default_car_image", icon(row.findViewById(R.id.image)));
        // All six spec values and their titles must be empty, not left over from the previous
        // version.
        for (int id : new int[] {R.id.fuel, R.id.fuel_title, R.id.transmission, R.id.transmission_title, R.id.power, R.id.power_title}) {
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
        // A holder created fresh by the bare adapter with view type 0, bound to the same version.
        RecyclerView.ViewHolder fresh = bare.onCreateViewHolder(list, 0);
        bare.onBindViewHolder(fresh, 0);
        // Without a picture to load, the progress bar of a newly created row must end up hidden.
        assertEquals(View.GONE, fresh.itemView.findViewById(R.id.progress_bar).getVisibility());
    }
}
