/*
 * Drives the filter screen under Robolectric the way the catalogue opens it. Each test signs in
 * against a freshly reset backend, opens the catalogue from home, and starts FiltersActivity from
 * the intent the catalogue asked to start for a result. It then checks the "Ver N coches" count,
 * the sub-screen choices and what the catalogue lists once the result comes back. Nothing starts
 * an activity for real, so the helpers play the lifecycle by hand: they pause the caller before
 * building the started screen, and on close they destroy that screen, hand its result back and
 * resume the caller. home, catalogue and filtersRequest live across helper calls within one test,
 * so openFilters reuses a live catalogue and backToCatalogue answers the latest request.
 */
package com.ixsavan.trive.presentation.activities.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.framework.library.language.LanguageLoader;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.drawer.ExploreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;

/**
 * The filter screen (J16), its sub-screens (J17) and the catalogue that applies them.
 */
@RunWith(RobolectricTestRunner.class)
public class FiltersActivityTest {

    /**
     * Home screen from AppDriver.launch, kept so that a finished catalogue can be reopened from it
     * without launching the app again.
     */
    private Activity home;
    /**
     * Catalogue controller; null until the first openFilters, and replaced whenever the old one is
     * finishing.
     */
    private ActivityController<ExploreActivity> catalogue;
    /**
     * The start-for-result request the catalogue made for the current filter screen;
     * backToCatalogue replays its intent together with the filter screen's result.
     */
    private ShadowActivity.IntentForResult filtersRequest;

    @Before
    public void setUp() {
        AppDriver.backend();
        // Resetting before signing in gives every test the same seed catalogue, and the counts
        // below depend on it (8 cars with no filter set).
        AppDriver.debug("POST", "/debug/reset");
        AppDriver.signIn("demo@example.com", "secret123");
    }

    @Test
    public void togglesAndPriceRangeCountCarsAndSeeCarsListsThem() {
        ActivityController<FiltersActivity> filters = openFilters();
        // With no filter chosen the count covers the whole seed catalogue.
        assertEquals("Ver 8 coches", AppDriver.text(filters.get(), R.id.see_cars));
        assertTrue(filters.get().findViewById(R.id.test_drive).isShown());
        assertTrue(filters.get().findViewById(R.id.virtual_reality).isShown());

        // The live-video toggle narrows 8 cars to 2; dragging the top price to 30% of the bar
        // leaves 1, and the label turns singular ("coche").
        AppDriver.click(filters.get(), R.id.live_video);
        assertEquals("Ver 2 coches", AppDriver.text(filters.get(), R.id.see_cars));
        dragMaxPrice(filters.get(), 0.3f);
        assertEquals("Ver 1 coche", AppDriver.text(filters.get(), R.id.see_cars));

        // See cars has to finish the screen, because backToCatalogue asserts that before replaying
        // the result to the catalogue.
        AppDriver.click(filters.get(), R.id.see_cars);
        backToCatalogue(filters);
        assertEquals(1, ((RecyclerView) catalogue.get().findViewById(R.id.recycler_list)).getAdapter().getItemCount());
        assertTrue(AppDriver.texts(catalogue.get()).contains("Astra"));
    }

    @Test
    public void zeroCarsBlockSeeCarsAndClosingLeavesTheCatalogueEmptyUntilFiltersAreCleared() {
        ActivityController<FiltersActivity> filters = openFilters();
        choose(filters, R.id.brand_layout, "Renault");
        choose(filters, R.id.usage_layout, "SUV");
        // Renault and SUV together match no car, so the count reads 0, the disabled panel shows
        // and see cars leaves the screen open.
        assertEquals("Ver 0 coches", AppDriver.text(filters.get(), R.id.see_cars));
        assertTrue(filters.get().findViewById(R.id.disabled_filter).isShown());
        AppDriver.click(filters.get(), R.id.see_cars);
        assertFalse(filters.get().isFinishing());

        // After tapUp the screen is finishing and the catalogue gets the empty choice: it shows
        // the empty panel, whose button clears the filters and brings back all 8 cars.
        AppDriver.tapUp(filters.get());
        backToCatalogue(filters);
        ExploreActivity explore = catalogue.get();
        assertTrue(explore.findViewById(R.id.empty_explore).isShown());
        assertTrue(AppDriver.texts(explore).contains(LanguageLoader.getInstance().get(explore, R.string.empty_explore)));
        AppDriver.click(explore, R.id.empty_explore_btn);
        assertFalse(explore.findViewById(R.id.empty_explore).isShown());
        assertEquals(8, ((RecyclerView) explore.findViewById(R.id.recycler_list)).getAdapter().getItemCount());

        // Filters with no cars, then filters with cars: the list shows without the empty panel.
        filters = openFilters();
        choose(filters, R.id.brand_layout, "Renault");
        choose(filters, R.id.usage_layout, "SUV");
        AppDriver.tapUp(filters.get());
        backToCatalogue(filters);
        // The same explore instance is checked here, because the catalogue never finished and
        // openFilters reused it.
        assertTrue(explore.findViewById(R.id.empty_explore).isShown());
        filters = openFilters();
        // Reset followed by see cars sends back the full choice, which must hide the empty panel
        // left over from the previous round.
        AppDriver.click(filters.get(), R.id.reset);
        AppDriver.click(filters.get(), R.id.see_cars);
        backToCatalogue(filters);
        assertFalse(explore.findViewById(R.id.empty_explore).isShown());
        assertEquals(8, ((RecyclerView) explore.findViewById(R.id.recycler_list)).getAdapter().getItemCount());
    }

    @Test
    public void resetClearsEveryChoiceAtOnce() {
        ActivityController<FiltersActivity> filters = openFilters();
        // Labels of the untouched range, compared after the reset to show that the range is back
        // to its full span.
        String fullRange = AppDriver.text(filters.get(), R.id.range_min) + " " + AppDriver.text(filters.get(), R.id.range_max);
        AppDriver.click(filters.get(), R.id.live_video);
        choose(filters, R.id.brand_layout, "Opel");
        choose(filters, R.id.usage_layout, "Ciudad");
        dragMaxPrice(filters.get(), 0.3f);
        assertEquals("Ver 1 coche", AppDriver.text(filters.get(), R.id.see_cars));

        // Every count the reset asks for is for the reset price range, and the labels show it.
        List<String> counts = new ArrayList<>();
        ((Application) RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener((request, event) -> {
            // The listener is added only after the choices are made, so it records just the count
            // requests the reset queues.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/filters/count")) {
                counts.add(request.getUrl());
            }
        });
        AppDriver.click(filters.get(), R.id.reset);
        // An empty list would let the loop below pass without checking anything, so at least one
        // count request is required.
        assertFalse(counts.isEmpty());
        for (String count : counts) {
            // Each count must carry the full range, not the maximum dragged down to 30%.
            assertTrue(count, count.contains("min_price=0&max_price=200.000"));
        }
        assertEquals(fullRange, AppDriver.text(filters.get(), R.id.range_min) + " " + AppDriver.text(filters.get(), R.id.range_max));
        assertEquals("Ver 8 coches", AppDriver.text(filters.get(), R.id.see_cars));
        assertEquals("Todas", AppDriver.text(filters.get(), R.id.brand));
        assertEquals("Todos los usos", AppDriver.text(filters.get(), R.id.usage));
        // The live-video label is back at 0.2 alpha, the dimmed look of a toggle that is off.
        assertEquals(0.2f, filters.get().findViewById(R.id.text_livevideo).getAlpha(), 0.001f);
    }

    @Test
    public void resetBeforeTheFiltersArriveCountsTheResetChoice() {
        // The filters request is cancelled once sent, as leaving the screen while it loads does.
        ((Application) RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener((request, event) -> {
            // endsWith("/filters") matches the request for the filter list but not
            // "/filters/count", so count requests still go through.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/filters")) {
                request.cancel();
            }
        });
        // Built on its own with no catalogue intent; the reset runs while the filter data never
        // arrived, and the count must still cover the whole catalogue.
        ActivityController<FiltersActivity> filters = Robolectric.buildActivity(FiltersActivity.class).setup();
        AppDriver.settle();
        AppDriver.click(filters.get(), R.id.reset);
        assertEquals("Ver 8 coches", AppDriver.text(filters.get(), R.id.see_cars));
    }

    @Test
    public void brandAndUsageListsSelectResetAndSave() {
        ActivityController<FiltersActivity> filters = openFilters();
        // Two brands are joined in the order they were tapped, "Opel, Bmw", and together count 4
        // cars.
        ActivityController<Activity> brands = openSubScreen(filters, R.id.brand_layout);
        tapRow(brands.get(), "Opel");
        tapRow(brands.get(), "Bmw");
        AppDriver.click(brands.get(), R.id.see_cars);
        backTo(filters, brands);
        assertEquals("Opel, Bmw", AppDriver.text(filters.get(), R.id.brand));
        assertEquals("Ver 4 coches", AppDriver.text(filters.get(), R.id.see_cars));

        ActivityController<Activity> usages = openSubScreen(filters, R.id.usage_layout);
        tapRow(usages.get(), "SUV");
        // Reset inside the usage list clears SUV at once (its row goes back to 0.2 alpha), so only
        // Ciudad is saved and the count is 2.
        AppDriver.click(usages.get(), R.id.reset);
        assertEquals(0.2f, row(usages.get(), "SUV").getAlpha(), 0.001f);
        tapRow(usages.get(), "Ciudad");
        AppDriver.click(usages.get(), R.id.see_cars);
        backTo(filters, usages);
        assertEquals("Ciudad", AppDriver.text(filters.get(), R.id.usage));
        assertEquals("Ver 2 coches", AppDriver.text(filters.get(), R.id.see_cars));
    }

    @Test
    public void subScreensKeepOneTransmissionAndLeaveWithoutSavingOnBack() {
        ActivityController<FiltersActivity> filters = openFilters();
        ActivityController<Activity> transmission = openSubScreen(filters, R.id.transmission_layout);
        // Transmission allows one choice: tapping automatic after manual dims manual to 0.2 and
        // leaves automatic at full alpha.
        AppDriver.click(transmission.get(), R.id.manual);
        AppDriver.click(transmission.get(), R.id.automatic);
        assertEquals(0.2f, transmission.get().findViewById(R.id.manual_text).getAlpha(), 0.001f);
        assertEquals(1f, transmission.get().findViewById(R.id.automatic_text).getAlpha(), 0.001f);
        AppDriver.click(transmission.get(), R.id.see_cars);
        backTo(filters, transmission);

        ActivityController<Activity> availability = openSubScreen(filters, R.id.availability_layout);
        // Tapping the first level dims the fourth; after saving, the reopened screen shows the
        // seek bar at progress 3.
        AppDriver.click(availability.get(), R.id.first_level);
        assertEquals(0.2f, availability.get().findViewById(R.id.fourth_level).getAlpha(), 0.001f);
        AppDriver.click(availability.get(), R.id.see_cars);
        backTo(filters, availability);
        availability = openSubScreen(filters, R.id.availability_layout);
        assertEquals(3, ((SeekBar) availability.get().findViewById(R.id.seekBar)).getProgress());
        // Back also finishes the sub-screen, so backTo applies to it as to see cars.
        availability.get().onBackPressed();
        backTo(filters, availability);

        ActivityController<Activity> consumption = openSubScreen(filters, R.id.consumption_layout);
        // The tap on the fourth level is left by back rather than saved, and the reopened bar
        // still reads progress 3.
        AppDriver.click(consumption.get(), R.id.fourth_level_layout);
        consumption.get().onBackPressed();
        backTo(filters, consumption);
        consumption = openSubScreen(filters, R.id.consumption_layout);
        assertEquals(3, ((SeekBar) consumption.get().findViewById(R.id.seekBar)).getProgress());

        ActivityController<Activity> brands = openSubScreen(filters, R.id.brand_layout);
        tapRow(brands.get(), "Seat");
        // Seat is tapped and then dropped by back, so the brand label stays at "Todas".
        brands.get().onBackPressed();
        backTo(filters, brands);
        assertEquals("Todas", AppDriver.text(filters.get(), R.id.brand));
    }

    @Test
    public void leavingTheCatalogueResetsTheFilters() {
        ActivityController<FiltersActivity> filters = openFilters();
        choose(filters, R.id.brand_layout, "Seat");
        AppDriver.click(filters.get(), R.id.see_cars);
        backToCatalogue(filters);
        assertEquals(2, ((RecyclerView) catalogue.get().findViewById(R.id.recycler_list)).getAdapter().getItemCount());

        // Back finishes the catalogue; once it is destroyed, the next openFilters goes through
        // home's find field again, and the new filter screen starts with no brand and all 8 cars.
        catalogue.get().onBackPressed();
        assertTrue(catalogue.get().isFinishing());
        catalogue.pause().stop().destroy();
        filters = openFilters();
        assertEquals("Todas", AppDriver.text(filters.get(), R.id.brand));
        assertEquals("Ver 8 coches", AppDriver.text(filters.get(), R.id.see_cars));
    }

    /**
     * From the app's start (or from home, when the catalogue was left): home's "find" field opens
     * the catalogue, then the catalogue's filters.
     */
    private ActivityController<FiltersActivity> openFilters() {
        // A finishing catalogue can't be reused, so a new one is built from the intent that home's
        // find click started.
        if (catalogue == null || catalogue.get().isFinishing()) {
            if (home == null) {
                home = AppDriver.launch();
            }
            AppDriver.click(home, R.id.find);
            catalogue = Robolectric.buildActivity(ExploreActivity.class, nextStarted()).setup();
            AppDriver.settle();
        }
        AppDriver.click(catalogue.get(), R.id.show_filters);
        // The request is kept for backToCatalogue, and the catalogue is paused before the filter
        // screen is built, as a real switch between screens would do.
        filtersRequest = shadowOf(catalogue.get()).getNextStartedActivityForResult();
        catalogue.pause();
        ActivityController<FiltersActivity> filters =
                Robolectric.buildActivity(FiltersActivity.class, filtersRequest.intent).setup();
        AppDriver.settle();
        return filters;
    }

    /** The filter screen has closed: its result reaches the catalogue, which comes back. */
    private void backToCatalogue(ActivityController<FiltersActivity> filters) {
        // Asserted first, so a screen that stayed open fails here instead of handing back a
        // result.
        assertTrue(filters.get().isFinishing());
        // The original request intent is passed along so that Robolectric can match the result to
        // the catalogue's request.
        shadowOf(catalogue.get()).receiveResult(filtersRequest.intent,
                shadowOf(filters.get()).getResultCode(), shadowOf(filters.get()).getResultIntent());
        filters.pause().stop().destroy();
        catalogue.resume();
        AppDriver.settle();
    }

    /**
     * Clicks a row of the filter screen and builds whatever activity its started intent names,
     * found by class name because each row opens a different screen; the cast is unchecked since
     * the class is only known at run time.
     */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> openSubScreen(ActivityController<FiltersActivity> filters, int row) {
        AppDriver.click(filters.get(), row);
        Intent intent = nextStarted();
        filters.pause();
        try {
            ActivityController<Activity> screen = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            AppDriver.settle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The sub-screen has closed and the filter screen is in front again. */
    private static void backTo(ActivityController<FiltersActivity> filters, ActivityController<Activity> screen) {
        assertTrue(screen.get().isFinishing());
        // The sub-screen is torn down before the filter screen resumes, in the order of a real
        // return.
        screen.pause().stop().destroy();
        filters.resume();
        AppDriver.settle();
    }

    /** Opens a list sub-screen, taps one row and applies it. */
    private static void choose(ActivityController<FiltersActivity> filters, int row, String name) {
        ActivityController<Activity> list = openSubScreen(filters, row);
        tapRow(list.get(), name);
        AppDriver.click(list.get(), R.id.see_cars);
        backTo(filters, list);
    }

    private static void tapRow(Activity screen, String name) {
        // The click goes to the name text that row() returns, not to the whole row view.
        row(screen, name).performClick();
        AppDriver.settle();
    }

    /**
     * Only the RecyclerView's attached children are searched, so a row scrolled out of view is not
     * found and throws.
     */
    private static View row(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recycler_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.name);
            // contentEquals compares with the CharSequence directly; rows without a name view are
            // skipped.
            if (text != null && name.contentEquals(text.getText())) {
                return text;
            }
        }
        throw new IllegalStateException("no row " + name);
    }

    /** Drags the range bar's upper thumb from its end to this share of the bar's width. */
    private static void dragMaxPrice(Activity filters, float share) {
        ViewGroup container = filters.findViewById(R.id.seek_bar_container);
        // The last child of the container is taken as the range bar.
        View bar = container.getChildAt(container.getChildCount() - 1);
        float y = bar.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        // The press lands one pixel inside the right end, where the upper thumb sits; with share
        // 0.3 on a 1000-pixel bar the move and release land at x = 300.
        bar.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * share, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, bar.getWidth() * share, y, 0));
        AppDriver.settle();
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each started screen is read
        // once.
        return shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
