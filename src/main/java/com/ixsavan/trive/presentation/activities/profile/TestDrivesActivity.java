/*
 * Shows the user's test drive reservations in a swipe-to-refresh list and lets them favorite a
 * reservation's vehicle version, open its detail or cancel the reservation. The adapter is built
 * on the testDrives list, so each refresh clears and refills that same list and then notifies the
 * adapter. Adapter callbacks lead to a favorite toggle, a detail lookup or a cancel dialog, and
 * each one sends a network connection whose callbacks update the list, show a dialog or start
 * another screen. The detail lookup stores the chosen reservation before the request, because its
 * error callback receives only the error.
 */
package com.ixsavan.trive.presentation.activities.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.explore.VersionDetailConnection;
import com.ixsavan.trive.data.connections.favorites.ToggleFavoriteConnection;
import com.ixsavan.trive.data.connections.testdrives.TestDriveDeleteConnection;
import com.ixsavan.trive.data.connections.testdrives.TestDriveGetConnection;
import com.ixsavan.trive.domain.models.connection.requests.favorites.ToggleFavoriteFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.favorites.FavoriteResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.ReservationResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.TestDriveResponse;
import com.ixsavan.trive.domain.models.general.testdrives.TestDrive;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.activities.favorites.ListAbstractActivity;
import com.ixsavan.trive.presentation.adapters.TestDriveAdapter;
import com.ixsavan.trive.presentation.navigation.FlowController;

import java.util.ArrayList;
import java.util.Map;

public class TestDrivesActivity extends ListAbstractActivity {
    public static final String FINISHED = "finished";

    /**
     * Backing list owned by this activity and shared with the adapter; it must be mutated in
     * place, not replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<TestDrive> testDrives;
    private TestDriveAdapter adapter;
    /**
     * Reservation whose detail was last requested, read by onDetailErrorResponse to build the
     * not-available dialog.
     */
    private TestDrive selectedTestDrive;

    QTextView emptyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*Set layout for this activity*/
        setContentView(R.layout.activity_test_drives);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setUpSwipeToRefresh();

        // The action bar is null-checked because getSupportActionBar can return null, for example
        // when no toolbar is set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.testdrives_menu);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        recyclerView = findViewById(R.id.recycler_list);
        linearLayoutManager = new LinearLayoutManager(this);

        testDrives = new ArrayList<>();
        // The adapter is given the empty list now and displays whatever requestList later copies
        // into it.
        adapter = new TestDriveAdapter(testDrives);
        adapter.setFavoriteListener(testDrive -> toggleTestDriveFavorite(testDrive));
        adapter.setListener(testDrive -> showTestDriveDetail(testDrive));
        adapter.setCancelListener(testDrive -> showAskCancelTestDrive(testDrive));

        emptyView = findViewById(R.id.empty_view);
        emptyBtn = findViewById(R.id.empty_btn);
        emptyBtn.setOnClickListener(v -> goToCatalog());
        // The empty button leads to the catalog, so a user with no reservations can go browse
        // versions.
        setUpEmptyViews();

        setUpRecyclerView(adapter);
    }


    void toggleTestDriveFavorite(@NonNull TestDrive testDrive) {
        // Guests get no request and no feedback; the toggle is silently ignored.
        if (!userIsLogged()) return;
        // The favorite is keyed by the version's master id with the type "Version", not by the
        // reservation id.
        Map<String, String> params = ToggleFavoriteFactory.makeToggleFavoritePostRequest(testDrive.getVersionInfo().getMasterID(), "Version");
        ToggleFavoriteConnection connection = new ToggleFavoriteConnection(this, false, params,
                response -> onToggleStockVersionFavoriteResponse(response), error -> onErrorResponse(error));
        connection.request();
    }


    /**
     * The local list is updated first, then a broadcast carries the new favorite state to other
     * listeners.
     */
    void onToggleStockVersionFavoriteResponse(@NonNull FavoriteResponse response) {
        toggleOnStockVersions(response);
        sendBroadcastFavoriteVersion(response);
    }

    @Override
    protected void toggleOnStockVersions(@NonNull FavoriteResponse response) {
        for (TestDrive testDrive : testDrives) {
            // The response id is a String, so the numeric master id is converted first; for
            // example id 42 matches "42". Every reservation of that version is updated, not just
            // the tapped one.
            if (String.valueOf(testDrive.getVersionInfo().getMasterID()).equals(response.getMasterId())) {
                testDrive.getVersionInfo().setFavorited(response.isFavorite());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void goToCatalog() {
        FlowController.startActivity(this, FlowController.Activities.EXPLORE, true, null, true, null);
    }

    @Override
    protected void updateList() {
        // When offline no request is sent; the connection error layout replaces the list until a
        // later retry.
        if (Common.isNetworkAvailable(this)) {
            requestList();
        } else {
            connectionErrorLayout.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }


    void showTestDriveDetail(@NonNull TestDrive testDrive) {
        // Stored before the request so the error path knows which reservation failed.
        selectedTestDrive = testDrive;
        new VersionDetailConnection(this, false, testDrive.getVersionInfo().getMasterID(), response -> {
            // A null response or a version without a model counts as unavailable and shows the
            // fallback dialog instead of the detail screen.
            if (response != null && response.getModel() != null) {
                Bundle b = new Bundle();
                // The detail screen is opened with the master id returned by the server, not the
                // one from the reservation.
                b.putInt("VERSION_ID", response.getMasterId());
                FlowController.startActivity(this, FlowController.Activities.STOCK_VERSION_DETAIL, false, b, false, null);
            } else {
                stockVersionNotAvailable(testDrive);
            }
        }, error -> onDetailErrorResponse(error)).request();
    }

    protected void onDetailErrorResponse(@NonNull VolleyError error) {
        stockVersionNotAvailable(selectedTestDrive);
    }

    private void stockVersionNotAvailable(@NonNull TestDrive testDrive) {
        // Without a version, model or model display name there is nothing to name in the dialog,
        // so it returns without showing anything.
        if (testDrive.getVersionInfo() == null || testDrive.getVersionInfo().getModel() == null || testDrive.getVersionInfo().getModel().getDisplayName() == null) {
            return;
        }
        // Builds the text for the YYY placeholder as brand name, a space, then model display name.
        String modelName = testDrive.getVersionInfo().getModel().getBrand().getName() + " " + testDrive.getVersionInfo().getModel().getDisplayName();
        // The localized message holds XXX for the version name and YYY for the brand and model;
        // choosing yes opens the model detail screen instead.
        new AlertDialog.Builder(this)
                .setMessage(LanguageLoader.getInstance().get(this, R.string.version_not_available)
                        .replace("XXX", testDrive.getVersionInfo().getDisplayName())
                        .replace("YYY", modelName)
                )
                .setNegativeButton(R.string.version_not_available_no, (dialog, which) -> {
                })
                .setPositiveButton(R.string.version_not_available_yes, (dialog, which) -> {
                    Bundle bundle = new Bundle();
                    bundle.putInt("MODEL_ID", testDrive.getVersionInfo().getModel().getMasterId());
                    FlowController.startActivity(this, FlowController.Activities.MODEL_DETAIL, false, bundle, false, null);
                }).show();
    }

    private void cancelTestDrive(@NonNull TestDrive testDrive) {

        // Deletion is by reservation id; failures go to the base class error handler.
        TestDriveDeleteConnection connection = new TestDriveDeleteConnection(this, false, testDrive.getId(),
                response -> onDeleteTestDrive(response), error -> onErrorResponse(error));
        connection.request();
    }

    void onDeleteTestDrive(ReservationResponse reservationResponse) {
        // The success dialog is informational only; its button just dismisses it.
        new AlertDialog.Builder(this)
                .setMessage(LanguageLoader.getInstance().get(this, R.string.cancel_test_drive_success))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                })
                .show();

        // The list is reloaded right away, not after the dialog closes, so the cancelled
        // reservation disappears behind the dialog.
        requestList();
    }

    void showAskCancelTestDrive(@NonNull TestDrive testDrive) {
        // Cancellation is only sent on the positive button; no or dismissing the dialog does
        // nothing.
        new AlertDialog.Builder(this)
                .setTitle(LanguageLoader.getInstance().get(this, R.string.cancel_test_drive_title))
                .setMessage(LanguageLoader.getInstance().get(this, R.string.cancel_test_drive_text))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> cancelTestDrive(testDrive))
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                })
                .show();
    }

    @Override
    protected void toggleOnVersion(@NonNull FavoriteResponse response) {
        for (TestDrive testDrive : testDrives) {
            // Same matching as toggleOnStockVersions: string comparison of the version master id,
            // applied to every matching reservation.
            if (String.valueOf(testDrive.getVersionInfo().getMasterID()).equals(response.getMasterId())) {
                testDrive.getVersionInfo().setFavorited(response.isFavorite());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void requestList() {
        // The refresh indicator stays on until onResponse turns it off.
        showRefreshing(true);
        TestDriveGetConnection connection = new TestDriveGetConnection(this, false,
                response -> onResponse(response), error -> onListErrorResponse(error));
        connection.request();
    }

    void onResponse(TestDriveResponse testDriveResponse) {
        // Undoes the offline and loading states set by updateList or the base class before showing
        // the data.
        connectionErrorLayout.setVisibility(View.GONE);
        progressBarConnection.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        showRefreshing(false);
        testDrives.clear();
        // The response is itself a collection of TestDrive, so it is copied straight into the
        // shared list.
        testDrives.addAll(testDriveResponse);
        adapter.notifyDataSetChanged();
        // The empty view is chosen after the copy, so an empty server reply shows it and any
        // reservations hide it.
        if (testDrives.isEmpty())
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    void onListErrorResponse(VolleyError error) {
        // List load failures use the base class error handling unchanged.
        super.onErrorResponse(error);
    }
}
