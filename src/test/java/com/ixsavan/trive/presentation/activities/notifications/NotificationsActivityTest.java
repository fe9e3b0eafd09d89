/*
 * Covers the notifications screen reached from the home drawer. It checks the rows the server
 * sends, their read state shown as opacity, and what tapping a row does to the unread count, the
 * server and the launcher badge. It also checks the empty and offline panels. The notifications
 * helper opens the screen from a fresh launch and checks its class, and the row helper returns a
 * row's tappable background. The backend is reset before each test, so the demo account starts
 * with three notifications, two of them unread.
 */
package com.ixsavan.trive.presentation.activities.notifications;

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

import com.google.gson.JsonArray;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.profile.TestDrivesActivity;
import com.ixsavan.trive.presentation.navigation.UnauthorizedTokenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import start.AppDriver;

/**
 * Notifications (J42): the server's list with read ones faded; a tap marks one read, lowers the
 * unread count and the launcher badge and opens My test drives; the empty and offline panels.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
    }

    /**
     * Launches the app, picks the notifications entry in the drawer by its menu label and returns
     * the screen that opens, failing if it is not NotificationsActivity.
     */
    private static Activity notifications() {
        Activity main = AppDriver.launch();
        AppDriver.drawer(main, main.getString(R.string.notifications_menu));
        Activity notifications = AppDriver.next();
        assertEquals(NotificationsActivity.class, notifications.getClass());
        return notifications;
    }

    private static View row(Activity notifications, int position) {
        RecyclerView list = notifications.findViewById(R.id.recycler_list);
        // Reads the view holder at that adapter position, so the row must already be laid out. Its
        // background is both the click target and the view whose alpha shows read state.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.background);
    }

    @Test
    public void tapMarksReadLowersTheBadgeAndOpensTestDrives() {
        // Installs the badge-recording launcher from UnauthorizedTokenTest before signing in, so
        // the counts read near the end include what this test pushes.
        UnauthorizedTokenTest.installBadgeLauncher();

        AppDriver.signIn("demo@example.com", "secret123");
        Activity notifications = notifications();
        assertEquals(3, ((RecyclerView) notifications.findViewById(R.id.recycler_list)).getAdapter().getItemCount());
        assertTrue(AppDriver.texts(notifications).contains("Tu prueba de conducción del Opel Astra está confirmada."));
        // Unread rows are drawn fully opaque and read ones at 0.3, so row 0 is unread and row 2 is
        // read. With rows 0 and 1 unread, the stored count starts at 2.
        assertEquals(1f, row(notifications, 0).getAlpha(), 0f);
        assertEquals(0.3f, row(notifications, 2).getAlpha(), 0f);
        assertEquals(2, UserStorage.getUnreadNotifications());

        // One already read leaves the count as it is.
        row(notifications, 2).performClick();
        AppDriver.settle();
        assertEquals(2, UserStorage.getUnreadNotifications());
        assertEquals(TestDrivesActivity.class, AppDriver.next().getClass());

        // Tapping unread row 0 marks it read on the server, lowers the stored count from 2 to 1
        // and pushes 1 as the latest badge, while row 1 stays unread; the tap still opens My test
        // drives.
        row(notifications, 0).performClick();
        AppDriver.settle();
        JsonArray onServer = AppDriver.apiGet("/notifications").getAsJsonArray();
        assertTrue(onServer.get(0).getAsJsonObject().get("read").getAsBoolean());
        assertFalse(onServer.get(1).getAsJsonObject().get("read").getAsBoolean());
        assertEquals(1, UserStorage.getUnreadNotifications());
        List<Integer> counts = UnauthorizedTokenTest.badges();
        assertEquals(Integer.valueOf(1), counts.get(counts.size() - 1));
        assertEquals(TestDrivesActivity.class, AppDriver.next().getClass());
    }

    @Test
    public void newAccountSeesTheEmptyPanel() {
        // An address made unique with the clock gives a brand-new account with no notifications,
        // so the list shows its empty view.
        String email = "avisos" + System.nanoTime() + "@correo.es";
        AppDriver.createAccount(email, "secret123");
        AppDriver.signIn(email, "secret123");
        assertTrue(notifications().findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void offlinePanelRetryReloads() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept before being cleared so it can be restored for the
        // retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        AppDriver.signIn("demo@example.com", "secret123");
        Activity main = AppDriver.launch();
        // The network is cut after launching but before opening the screen, so only the
        // notifications load meets the offline state.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppDriver.drawer(main, main.getString(R.string.notifications_menu));
        Activity notifications = AppDriver.next();
        assertTrue(notifications.findViewById(R.id.connection_error).isShown());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        AppDriver.click(notifications, R.id.connection_error_btn);
        // Once the network is back, the retry button reloads the list, hides the error panel and
        // shows the server's notifications.
        assertFalse(notifications.findViewById(R.id.connection_error).isShown());
        assertTrue(AppDriver.texts(notifications).contains("Tu prueba de conducción del Opel Astra está confirmada."));
    }
}
