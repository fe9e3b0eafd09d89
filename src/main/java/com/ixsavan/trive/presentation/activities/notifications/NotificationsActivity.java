/*
 * Shows notifications in a swipe-to-refresh list, fetching them on every resume when a network is
 * available and showing a connection error layout otherwise. Fetched items refill one list that
 * the adapter also holds, and the empty view appears when that list ends up empty. Tapping an item
 * sends a read request; on success the stored unread count and launcher badge drop, and the app
 * moves to the test drives screen. Toolbar items open search or the chat messenger, and destroying
 * the screen clears the stored started-from-push flag.
 */
package com.ixsavan.trive.presentation.activities.notifications;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.notifications.GetNotificationsConnection;
import com.ixsavan.trive.data.connections.notifications.ReadNotificationConnection;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.interfaces.OnNotificationSelectedListener;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.responses.success.notifications.NotificationListResponse;
import com.ixsavan.trive.domain.models.general.notifications.NotificationItem;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.activities.favorites.ListAbstractActivity;
import com.ixsavan.trive.presentation.adapters.NotificationsAdapter;
import com.ixsavan.trive.presentation.navigation.FlowController;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Supplies the list hooks of ListAbstractActivity (requestList, updateList, goToCatalog) with
 * notification fetching and catalog navigation.
 */
public class NotificationsActivity extends ListAbstractActivity {

    // Data
    private ArrayList<NotificationItem> notifications;


    //Adapter
    private NotificationsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setUpSwipeToRefresh();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.notifications_menu);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if(getSupportActionBar()!=null){
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
        }

        setUpEmptyViews();

        // recyclerView and linearLayoutManager are inherited fields, assigned here before
        // setUpRecyclerView runs.
        recyclerView = findViewById(R.id.recycler_list);

        linearLayoutManager = new LinearLayoutManager(this);
        // The adapter gets this same list instance, and the list-response onResponse refills it in
        // place with clear and addAll before calling notifyDataSetChanged.
        notifications = new ArrayList<>();
        adapter = new NotificationsAdapter(notifications, this);
        adapter.setListener(new OnNotificationSelectedListener() {
            @Override
            public void onNotificationSelected(Object item) {
                // The listener hands over an Object, so the cast needs the adapter to pass a
                // NotificationItem, or a ClassCastException is thrown.
                markNotificationAsRead((NotificationItem)item);

            }
        });

        setUpRecyclerView(adapter);


    }

    @Override
    protected void goToCatalog() {
        FlowController.startActivity(this, FlowController.Activities.EXPLORE, true, null, true, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on each resume, so returning to this screen reloads the list. When
        // offline, the swipe layout is hidden; a later successful fetch makes it visible again.
        if (Common.isNetworkAvailable(this)) {
            requestNotifications();
        } else {
            connectionErrorLayout.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }

    }

    /**
     * On success the tapped item captured here goes to onResponse, not the server reply. Its
     * isRead flag decides whether the unread count drops.
     */
    void markNotificationAsRead(@NonNull final NotificationItem notificationItem) {
        ReadNotificationConnection readNotificationConnection = new ReadNotificationConnection(this, false,
                notificationItem.getId(),
                response -> {
                    onResponse(notificationItem);
                },
                error -> {
                    onErrorResponse(error);
                });

        readNotificationConnection.request();
    }

    /**
     * Runs after a tap has been marked read on the server. It keeps the stored unread count and
     * the launcher badge in step, then navigates on. A notification that was already read lowers
     * neither.
     */
    void onResponse(@NonNull NotificationItem notificationItem) {
        showRefreshing(false);

        int unreadNotifications = UserStorage.getUnreadNotifications();

        // Example: a stored count of 3 and an unread item give 2, and the badge shows 2. A stored
        // count of 1 gives 0, and the badge is removed. An item already read changes nothing.
        if (unreadNotifications > 0 && !notificationItem.isRead()) {
            unreadNotifications--;
            UserStorage.saveUnreadNotifications(unreadNotifications);
            if (unreadNotifications > 0) {
                // Only applyCount is wrapped, so a failure there is logged and navigation still
                // goes ahead.
                try {
                    ShortcutBadger.applyCount(this, unreadNotifications);
                } catch (Exception e) {
                    Logger.log(e, this);
                }
            } else {
                ShortcutBadger.removeCount(this);
            }
        }
        FlowController.startActivity(this, FlowController.Activities.TEST_DRIVES,
                false, null, false, null);
    }

    @Override
    protected void requestList() {
        requestNotifications();
    }

    @Override
    protected void updateList() {
        // The superclass update runs first, then a fresh fetch.
        super.updateList();
        requestNotifications();
    }

    void requestNotifications() {
        showRefreshing(true);
        // The callback passes a NotificationListResponse, so this call resolves to the list
        // overload of onResponse, not the single-item one.
        GetNotificationsConnection getNotificationsRequest = new GetNotificationsConnection(this, false, response -> {
            onResponse(response);
        }, error -> {
            onErrorResponse(error);
        });

        getNotificationsRequest.request();

    }

    void onResponse(@Nullable final NotificationListResponse notificationListResponse) {
        connectionErrorLayout.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        progressBarConnection.setVisibility(View.INVISIBLE);
        showRefreshing(false);

        // A null response keeps the items already shown, and the empty check below then uses those
        // items. addAll takes the response itself as the collection of items.
        if (notificationListResponse!=null) {
            notifications.clear();
            notifications.addAll(notificationListResponse);
            adapter.notifyDataSetChanged();
        }
        if (notifications.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean handled;
        // Handle item selection
        int id = item.getItemId();

        // Home isn't marked handled here, so it also reaches the final branch and goes to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.action_chat) {
            openChatActivity();
            handled = true;
        } else if (id == R.id.action_search) {
           openSearchActivity();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    protected void openSearchActivity() {
        FlowController.startActivity(this, FlowController.Activities.EXPLORE, true, null, true, null);
    }

    private void openChatActivity()
    {
        // A "Chat" screen view is sent on the inherited tracker, with advertising ID collection
        // turned on, before the messenger opens.
        Application application = (com.ixsavan.trive.Application) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName("Chat");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        Intercom.client().displayMessenger();
    }

    @Override
    public void onBackPressed() {
        // Finishes straight away instead of using the default back handling. The home button uses
        // the same path.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag on destroy means a later opening of this screen doesn't look as if it
        // came from a push.
        UserStorage.saveStartedFromPush(false);
    }
}
