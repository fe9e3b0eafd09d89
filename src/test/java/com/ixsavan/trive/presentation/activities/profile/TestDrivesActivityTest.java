/*
 * Checks the list of a user's test drives on a fixed 360x640dp xhdpi screen. In the first test,
 * two bookings are made through BookingSteps, one from the launcher and one from the Astra model's
 * detail. Both are then found on the list reached from the profile, and one is cancelled through
 * its confirmation dialog. The second test reads a finished row, saves its version as a favourite,
 * and opens the version's detail. It then binds a TestDriveAdapter by hand to server JSON whose
 * picture list has been emptied. row scrolls the RecyclerView one position at a time, so that each
 * holder is bound before texts reads its shown TextViews.
 */
package com.ixsavan.trive.presentation.activities.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.models.general.testdrives.TestDrive;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.activities.drawer.ProfileActivityTest;
import com.ixsavan.trive.presentation.activities.models.detail.StockVersionDetailActivity;
import com.ixsavan.trive.presentation.activities.testdrives.BookingSteps;
import com.ixsavan.trive.presentation.adapters.TestDriveAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import start.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.icon;

/**
 * My test drives (J35), with bookings made through the launcher and a model's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TestDrivesActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        // The server's data is reset before each test, so bookings made by one test never appear
        // in the other's list.
        AppDriver.debug("POST", "/debug/reset");
    }

    @Test
    public void bookingsFromLauncherAndDetailAreListedAndOneIsCancelled() {
        Activity launcher = BookingSteps.launcher("demo@example.com");
        BookingSteps.swipe(launcher, 2);
        AppDriver.click(launcher, R.id.discover_me);
        // Both bookings choose slot2, which is why both rows below are expected to show the same
        // time text.
        Activity booked = BookingSteps.confirm(BookingSteps.toReview(AppDriver.next(), 0, R.id.slot2));
        AppDriver.click(booked, R.id.action);
        Activity home = AppDriver.next();
        // clickText searches the home screen's whole decor view for a view showing this exact
        // text.
        AppDriver.clickText(home.getWindow().getDecorView(), "Astra");
        AppDriver.click(AppDriver.next(), R.id.test_drive);
        BookingSteps.confirm(BookingSteps.toReview(AppDriver.next(), 1, R.id.slot2));

        AppDriver.drawer(home, home.getString(R.string.profile_menu));
        Activity profile = AppDriver.next();
        AppDriver.click(profile, R.id.test_drives);
        Activity list = AppDriver.next();
        // This is the text the shared slot2 is expected to produce on each booked row.
        String time = "Desde 11:00h hasta 12:00h";
        assertNotNull(row(list, "Clio", time));
        assertNotNull(row(list, "Astra", time));

        // The first cancel is declined with the negative button, and the row must stay; only the
        // second, confirmed, removes it.
        row(list, "Clio").findViewById(R.id.cancel).performClick();
        ProfileActivityTest.answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(row(list, "Clio"));
        row(list, "Clio").findViewById(R.id.cancel).performClick();
        ProfileActivityTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.texts(list).contains(list.getString(R.string.cancel_test_drive_success)));
        assertNull(row(list, "Clio"));
        // Cancelling one booking leaves the other row listed with its time.
        assertNotNull(row(list, "Astra", time));
    }

    @Test
    public void finishedRowShowsItsTimesAndOpensAndSavesItsVersion() {
        AppDriver.signIn("demo@example.com", "secret123");
        Activity home = AppDriver.launch();
        AppDriver.drawer(home, home.getString(R.string.profile_menu));
        Activity profile = AppDriver.next();
        AppDriver.click(profile, R.id.test_drives);
        Activity list = AppDriver.next();
        View finished = row(list, "Ibiza");
        List<String> shown = texts(finished);
        // The finished row shows its start and end times as two separate texts, and a dash in
        // place of the total minutes.
        assertTrue(shown.contains("12:00h") && shown.contains("13:00h"));
        assertEquals("- min", ((TextView) finished.findViewById(R.id.total_minutes)).getText().toString());

        finished.findViewById(R.id.favorite).performClick();
        AppDriver.settle();
        // After settle, the server's favourite versions include master_id 101, the version of this
        // row.
        assertTrue(AppDriver.apiGet("/favorites/versions").toString().contains("\"master_id\":101"));
        // Tapping the row itself opens the stock version detail, with 101 passed as the VERSION_ID
        // extra.
        row(list, "Ibiza").performClick();
        AppDriver.settle();
        Activity version = AppDriver.next();
        assertEquals(StockVersionDetailActivity.class, version.getClass());
        assertEquals(101, version.getIntent().getIntExtra("VERSION_ID", 0));

        // A drive whose version has an empty picture list gets its row, with the default picture.
        JsonObject drive = AppDriver.apiGet("/test_drive/sessions").getAsJsonArray().get(0).getAsJsonObject();
        // Only the parsed JSON object is changed here; the server's session data is left as it
        // was.
        drive.getAsJsonObject("version_info").add("images", new JsonArray());
        TestDriveAdapter adapter = new TestDriveAdapter(Collections.singletonList(new Gson().fromJson(drive, TestDrive.class)));
        // The activity's RecyclerView is used as the parent so that the row inflates with real
        // layout params; the view type comes from the adapter for position 0.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list.findViewById(R.id.recycler_list), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertEquals("default_car_image", icon(holder.itemView.findViewById(R.id.image)));
        // The progress bar is gone once the default picture is in place, so no image load is left
        // showing.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void priceOfATestDriveWithoutItsVersionIsOnlyTheLabel() {
        // A drive holding only id and state has no version info to take a price from.
        TestDrive testDrive = new Gson().fromJson("{\"id\":1,\"reservation_state\":\"confirmed\"}", TestDrive.class);
        // With no version, getFormattedPrices yields just the label text and no amount after it.
        assertEquals("Desde ", Common.getFormattedPrices(RuntimeEnvironment.getApplication(), testDrive).toString());
    }

    /** Scrolls the list to the first row showing these texts and returns it, or null. */
    private static View row(Activity list, String... shown) {
        RecyclerView recycler = list.findViewById(R.id.recycler_list);
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            // Off-screen positions have no view holder, so scrolling and then settling makes the
            // RecyclerView lay out and bind position i before findViewHolderForAdapterPosition
            // reads it.
            recycler.scrollToPosition(i);
            AppDriver.settle();
            View row = recycler.findViewHolderForAdapterPosition(i).itemView;
            // Each wanted text must equal one whole TextView text in the row; with no texts given,
            // the first row would match.
            if (texts(row).containsAll(Arrays.asList(shown))) {
                return row;
            }
        }
        // Returned only after every adapter position has been scrolled to and checked.
        return null;
    }

    /**
     * Collects the text of every TextView under view, depth first; isShown also checks ancestors,
     * so texts inside hidden or gone parents are skipped.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
