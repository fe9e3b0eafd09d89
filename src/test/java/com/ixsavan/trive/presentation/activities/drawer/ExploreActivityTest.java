/*
 * Drives the catalogue screen against the test backend, opened from home's find button after a
 * fresh sign-in. One test checks the list count and hearts, and that a pull-to-refresh shows a
 * favourite made directly on the server. Another checks that a text search narrows the list or
 * shows the empty panel, whose button brings back every car. The third checks that an offline pull
 * swaps the list for a connection panel, whose retry brings back the searched result. The helpers
 * do the touches, typing and backend call that a person or another device would make.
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
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.framework.library.language.LanguageLoader;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import start.AppDriver;

/**
 * The catalogue (J14) and the text search in it (J15).
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        // The reset puts the backend's data back, so counts such as eight cars and the favourite
        // flags are the same at the start of each test.
        AppDriver.debug("POST", "/debug/reset");
        AppDriver.signIn("demo@example.com", "secret123");
    }

    @Test
    public void catalogueListsEveryCarAndPullingDownReloadsIt() throws Exception {
        Activity explore = openCatalogue();
        RecyclerView list = explore.findViewById(R.id.recycler_list);
        // Eight is every car in the reset catalogue; the refresh below must keep that count and
        // change only the first row's heart.
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(explore).contains("Ibiza"));
        // The heart is identified by the resource id its drawable was loaded from, since the image
        // carries no other sign of which icon it shows.
        assertEquals(R.drawable.ic_fav, heartOfFirstRow(list));

        // Favourited elsewhere (another device): the pulled list shows it.
        favouriteOnServer(1);
        pullToRefresh(explore);
        assertEquals(8, list.getAdapter().getItemCount());
        // After the pull the first row shows the selected heart, so the reload picked up the
        // server's new favourite.
        assertEquals(R.drawable.ic_fav_selected, heartOfFirstRow(list));
    }

    @Test
    public void searchListsMatchingCarsAndNoHitShowsTheEmptyPanel() {
        Activity explore = openCatalogue();
        RecyclerView list = explore.findViewById(R.id.recycler_list);
        search(explore, "opel");
        // "opel" matches two cars, and the Astra is one of them.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(explore).contains("Astra"));

        search(explore, "tesla");
        // A search without hits must show the empty panel together with the empty-search text.
        assertTrue(explore.findViewById(R.id.empty_explore).isShown());
        assertTrue(AppDriver.texts(explore).contains(LanguageLoader.getInstance().get(explore, R.string.empty_search)));
        // The panel's button must hide the panel and bring back all eight cars.
        AppDriver.click(explore, R.id.empty_explore_btn);
        assertFalse(explore.findViewById(R.id.empty_explore).isShown());
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void offlinePullShowsTheConnectionPanelAndRetryRepeatsTheSearch() throws Exception {
        Activity explore = openCatalogue();
        RecyclerView list = explore.findViewById(R.id.recycler_list);
        search(explore, "astra");
        assertEquals(1, list.getAdapter().getItemCount());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the app must treat itself as offline; the saved NetworkInfo is
        // put back later so the retry can reach the backend.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pullToRefresh(explore);
        assertTrue(explore.findViewById(R.id.connection_error_explore).isShown());
        // The refresh layout, and with it the list, is hidden while the connection panel shows.
        assertFalse(explore.findViewById(R.id.swiperefresh).isShown());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The retry must repeat the last search, so one result returns rather than all eight.
        AppDriver.click(explore, R.id.empty_btn);
        assertFalse(explore.findViewById(R.id.connection_error_explore).isShown());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(explore).contains("Astra"));
    }

    private static Activity openCatalogue() {
        Activity home = AppDriver.launch();
        AppDriver.click(home, R.id.find);
        return AppDriver.next();
    }

    /** Opens the search bar from the toolbar, types the text and presses the keyboard's search key. */
    private static void search(Activity explore, String text) {
        AppDriver.tapMenuItem(explore, R.id.action_search);
        // The search view's text field is nested inside its layout, so it is found by walking the
        // view tree.
        EditText field = findEditText(explore.findViewById(R.id.search_view));
        field.setText(text);
        // Sends the keyboard's search action to the field, the step that submits the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.settle();
    }

    /**
     * Depth-first, in child order; the first EditText found wins, and a tree without one gives
     * null.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Drags a finger down the list from its top, as a person pulls to refresh. The layout tells its
     * listener when its spinner's animation ends, which a phone learns while drawing the spinner;
     * Robolectric plays view animations without drawing them, so that end is played here.
     */
    private static void pullToRefresh(Activity explore) throws ReflectiveOperationException {
        SwipeRefreshLayout layout = explore.findViewById(R.id.swiperefresh);
        // The drag runs down the middle of the layout, starting 10 pixels below its top.
        float x = layout.getWidth() / 2f;
        long start = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Ten moves of 60 pixels, 20 ms apart, carry the finger from y 10 to y 610, a pull long
        // enough for the layout to start refreshing.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 20 * i, MotionEvent.ACTION_MOVE, x, 10 + 60 * i, 0));
        }
        // The finger lifts at y 610, 220 ms after touching down, where the last move left it.
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x, 610, 0));
        assertTrue(layout.isRefreshing());
        // onAnimationEnd is protected in View, so it can only be called through reflection with
        // setAccessible.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only ImageView children are called, which picks out the spinner and leaves the list
            // alone.
            if (layout.getChildAt(i) instanceof ImageView) {
                animationEnd.invoke(layout.getChildAt(i));
            }
        }
        // Lets the reload that the refresh started finish before the caller checks the list.
        AppDriver.settle();
    }

    private static int heartOfFirstRow(RecyclerView list) {
        ImageView heart = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favorite);
        // Robolectric's shadow records the resource id the drawable was created from, which tells
        // the plain and selected hearts apart.
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    /** The account favourites the model from another device, straight on the backend. */
    private static void favouriteOnServer(int modelId) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty("trive.api.url") + "/favorites").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization",
                "Token api_key=YOUR_API_KEY, access_token=" + UserStorage.getUserToken());
        try (OutputStream out = connection.getOutputStream()) {
            // The body is form-encoded with the model's master id and the type Model.
            out.write(("master_id=" + modelId + "&type_model=Model").getBytes(StandardCharsets.UTF_8));
        }
        // A 200 reply confirms the server stored the favourite before the list is pulled.
        assertEquals(200, connection.getResponseCode());
    }
}
