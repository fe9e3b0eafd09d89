/*
 * Shows the signed-in user's favorite stock versions in a refreshable list and lets the user
 * unfavorite or open each one. updateList checks connectivity and calls requestList, whose
 * response lands in onResponse, which refills stockVersions and switches the empty and error
 * views. Toggling a heart sends a ToggleFavoriteConnection request, then updates matching rows and
 * broadcasts the change. stockVersions is created once in onCreate, handed to SavedAdapter and
 * then only cleared and refilled, never reassigned.
 */
package com.ixsavan.trive.presentation.activities.favorites;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.favorites.GetFavoriteVersionsConnection;
import com.ixsavan.trive.data.connections.favorites.ToggleFavoriteConnection;
import com.ixsavan.trive.domain.models.connection.requests.favorites.ToggleFavoriteFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.favorites.FavoriteResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.favorites.FavoriteVersionsListResponse;
import com.ixsavan.trive.domain.models.general.version.VersionFavorite;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.adapters.SavedAdapter;
import com.ixsavan.trive.presentation.navigation.FlowController;

import java.util.ArrayList;
import java.util.Map;

public class SavedActivity extends ListAbstractActivity {

    private ArrayList<VersionFavorite> stockVersions;
    private SavedAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setUpSwipeToRefresh();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.saved_menu);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }
        // recyclerView and linearLayoutManager are inherited fields, set here before
        // setUpRecyclerView uses them.
        recyclerView = findViewById(R.id.recycler_list);
        linearLayoutManager = new LinearLayoutManager(this);
        setUpEmptyViews();
        // The list must exist before the adapter is built over it; later responses refill this
        // same object.
        stockVersions = new ArrayList<>();
        adapter = new SavedAdapter(stockVersions, this);
        adapter.setFavoriteListener(item ->
                toggleStockVersionFavorite(item));
        adapter.setBuyVersionListener(item -> showBuyVersion(item));
        setUpRecyclerView(adapter);
    }

    @Override
    protected void goToCatalog() {
        FlowController.startActivity(this, FlowController.Activities.EXPLORE, true, null, true, null);
    }

    /**
     * Opens the detail screen for a saved version, passing its master id under the "VERSION_ID"
     * key.
     */
    void showBuyVersion(@NonNull final VersionFavorite stockVersion) {
        final Bundle bundle = new Bundle();
        bundle.putInt("VERSION_ID", stockVersion.getMasterId());
        FlowController.startActivity(this, FlowController.Activities.STOCK_VERSION_DETAIL, false, bundle, false, null);
    }

    void toggleStockVersionFavorite(@NonNull final VersionFavorite stockVersion) {
        // When no user is logged in the tap does nothing: no request is sent and no row changes.
        if (userIsLogged()) {
            final Map<String, String> params = ToggleFavoriteFactory
                    .makeToggleFavoritePostRequest(stockVersion.getMasterId(), "Version");
            new ToggleFavoriteConnection(this, false, params, response ->
                    onToggleStockVersionFavoriteResponse(response), this::onErrorResponse)
                    .request();
        }
    }

    /**
     * Updates the rows on this screen first, then broadcasts so other screens can update the same
     * version.
     */
    void onToggleStockVersionFavoriteResponse(@NonNull final FavoriteResponse response) {
        toggleOnStockVersions(response);
        sendBroadcastFavoriteVersion(response);
    }

    @Override
    protected void toggleOnVersion(final FavoriteResponse response) {
        // The response carries the id as a String, so each int master id is turned into text
        // before comparing; master id 42 matches "42". Every matching entry is updated, so
        // duplicate rows stay in step.
        for (VersionFavorite stockVersion : stockVersions) {
            if (String.valueOf(stockVersion.getMasterId()).equals(response.getMasterId()))
                stockVersion.setFavorite(response.isFavorite());
        }
        // A single full refresh after the loop covers any number of matches, including none.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void updateList() {
        // Offline, no request is made; the connection error layout replaces the swipe list until a
        // later refresh.
        if (Common.isNetworkAvailable(this))
            requestList();
        else {
            connectionErrorLayout.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestList() {
        new GetFavoriteVersionsConnection(this, false, response ->
                onResponse(response), this::onErrorResponse).request();
        // onResponse turns this indicator off again with showRefreshing(false).
        showRefreshing(true);
    }

    void onResponse(@Nullable final FavoriteVersionsListResponse response) {
        connectionErrorLayout.setVisibility(View.GONE);
        progressBarConnection.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        // Cleared before refilling so versions no longer favorited drop out. A null response, or
        // one missing the versions list at any level, leaves the list empty and shows the empty
        // view.
        stockVersions.clear();
        if (response != null && response.getVersionsResponse() != null && response.getVersionsResponse()
                .getVersions() != null) {
            for (VersionFavorite version : response.getVersionsResponse().getVersions()) {
                stockVersions.add(version);
            }
        }
        // Guards against a response arriving before onCreate has built the adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        showRefreshing(false);
        if (stockVersions.isEmpty())
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }
}
