/*
 * Exercises the home screen and the toolbar's chat item against the test backend. Before each
 * test, setUp resets the server through a debug endpoint and signs in, so counts start from the
 * same data. The home tests check the category rows, where each tap leads, the offline panel, and
 * a failed favourite toggle. The chat tests set Intercom's unread count directly and read the
 * badge by drawing the menu icon onto a Canvas. LEGACY graphics mode makes ShadowCanvas record
 * drawn text, which badgeTexts reads.
 */
package com.ixsavan.trive.presentation.activities.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.framework.library.language.LanguageLoader;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.presentation.activities.launchers.livevideo.LiveVideoLauncherActivity;
import com.ixsavan.trive.presentation.activities.launchers.testdrive.TestDriveLauncherActivity;
import com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

import io.intercom.android.sdk.Intercom;
import start.AppDriver;

/**
 * Home (J12) and the chat item of the drawer screens' toolbar (J13).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        // Resets server state so that favourites changed by an earlier test don't alter the counts
        // here.
        AppDriver.debug("POST", "/debug/reset");
        AppDriver.signIn("demo@example.com", "secret123");
    }

    @Test
    public void homeShowsActiveCategoriesAndOpensWhatIsTapped() {
        Activity home = AppDriver.launch();
        assertEquals(MainActivity.class, home.getClass());
        // Two of the three categories are active; each row is its header and then its cars.
        ViewGroup categories = home.findViewById(R.id.categories);
        assertEquals(2, categories.getChildCount());
        RecyclerView first = (RecyclerView) categories.getChildAt(0);
        // One header item plus four cars in the first category; the second category below has one
        // header plus three.
        assertEquals(1 + 4, first.getAdapter().getItemCount());
        assertEquals(1 + 3, ((RecyclerView) categories.getChildAt(1)).getAdapter().getItemCount());
        assertTrue(AppDriver.texts(home).contains("Astra"));

        AppDriver.click(home, R.id.live_video_layout);
        // Launcher screens are checked only through the intent they were started with. nextStarted
        // takes that intent off the queue, so the next check sees the following start.
        assertEquals(LiveVideoLauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
        AppDriver.click(home, R.id.test_drive_layout);
        assertEquals(TestDriveLauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
        AppDriver.click(home, R.id.find);
        assertEquals(ExploreActivity.class, AppDriver.next().getClass());

        // Position 1 is the first car, because position 0 is the category header.
        first.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.background).performClick();
        Intent detail = nextStarted();
        assertEquals(ModelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first car carries model id 2. The default of 0 makes a missing extra fail.
        assertEquals(2, detail.getIntExtra("MODEL_ID", 0));
    }

    @Test
    public void offlineShowsConnectionPanelAndRetryLoadsOnceOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Goes offline before launch, so home's very first load fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Activity home = AppDriver.launch();
        assertTrue(home.findViewById(R.id.connection_error).isShown());
        assertTrue(AppDriver.texts(home).contains(LanguageLoader.getInstance().get(home, R.string.empty_home)));
        // No category rows are built while offline.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.categories)).getChildCount());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The retry reloads only after the network is back, which should restore both category
        // rows.
        AppDriver.click(home, R.id.empty_btn);
        assertFalse(home.findViewById(R.id.connection_error).isShown());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.categories)).getChildCount());
    }

    @Test
    public void failedHeartLeavesTheHomeListAsItWas() {
        MainActivity home = (MainActivity) AppDriver.launch();
        // A car the catalogue no longer has: the server refuses its heart.
        Model gone = new Model();
        gone.setMasterId(99);
        // Called directly on the activity, with no row involved, so only the failure path of the
        // toggle runs.
        home.toggleFavorite(gone);
        AppDriver.settle();
        // A refused heart must show the connection error message but keep the scroll view and both
        // categories, rather than switching to the offline panel.
        assertTrue(home.findViewById(R.id.scroll_view).isShown());
        assertFalse(home.findViewById(R.id.connection_error).isShown());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.categories)).getChildCount());
        assertTrue(AppDriver.texts(home).contains(home.getString(R.string.connection_error)));
    }

    @Test
    public void chatItemOpensMessengerAndItsBadgeFollowsTheUnreadCount() {
        Activity home = AppDriver.launch();
        AppDriver.tapMenuItem(home, R.id.action_chat);
        // Exactly one messenger display is expected from a single tap.
        assertEquals(1, Intercom.client().getMessengerDisplayCount());
        List<java.util.Map<String, String>> hits = ((Application) home.getApplication()).getDefaultTracker().getSentHits();
        // The last analytics hit must name the Chat screen.
        assertEquals("Chat", hits.get(hits.size() - 1).get("screen"));

        // At zero unread the icon draws no text at all.
        assertEquals(new ArrayList<String>(), badgeTexts(home));
        Intercom.client().setStandInUnreadCount(3);
        // Three unread messages draw the single text "3".
        assertEquals(java.util.Collections.singletonList("3"), badgeTexts(home));
        Intercom.client().setStandInUnreadCount(0);
        assertEquals(new ArrayList<String>(), badgeTexts(home));
    }

    @Test
    public void pausedScreenLetsGoOfTheUnreadCountAndTakesItBackOnResume() {
        // setup() runs the activity through create, start and resume.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.settle();
        Activity home = screen.get();
        // Cycles pause, resume, pause, so a listener left behind by the first pause or registered
        // twice would still update the badge; while paused, the count must not reach it.
        screen.pause().resume().pause();
        Intercom.client().setStandInUnreadCount(3);
        assertEquals(new ArrayList<String>(), badgeTexts(home));
        // Resuming picks up the count that was set while the screen was paused, without the count
        // being set again.
        screen.resume();
        assertEquals(java.util.Collections.singletonList("3"), badgeTexts(home));
        Intercom.client().setStandInUnreadCount(0);
        assertEquals(new ArrayList<String>(), badgeTexts(home));
    }

    /** The texts drawn by the chat item's icon, as a person sees them on the toolbar. */
    private static List<String> badgeTexts(Activity activity) {
        Drawable icon = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_chat).getIcon();
        // A drawable draws into its bounds, which start empty; 96 by 96 gives the icon and its
        // badge a size to draw in.
        icon.setBounds(0, 0, 96, 96);
        // This Canvas has no bitmap; under legacy graphics its shadow records draw calls instead
        // of pixels.
        Canvas canvas = new Canvas();
        icon.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        // Collects every recorded text event in drawing order, so a badge drawn twice would show
        // up twice.
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, so callers that dereference the result fail on a missing start.
        return shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
