/*
 * Loads the magazine list from the network into a RecyclerView and switches among three panels:
 * the swipe-refresh list, a connection-error panel and an empty panel. onCreate wires the list and
 * the retry button and fetches only when online. Retry and the updateList hook go through
 * updateListCatalog, which checks connectivity again before calling requestMagazine. onResponse
 * and onErrorResponse each stop the refresh indicator and choose which panel is visible.
 */
package com.ixsavan.trive.presentation.activities.drawer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.magazine.MagazineConnection;
import com.ixsavan.trive.domain.interfaces.OnMagazineSelectedListener;
import com.ixsavan.trive.domain.models.general.magazine.Magazine;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.adapters.models.MagazineAdapter;
import com.ixsavan.trive.presentation.navigation.FlowController;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer screen listing magazines. Tapping one opens MAGAZINE_DETAIL with it under "MAGAZINE".
 */
public class MagazineActivity extends BaseNavigationDrawerActivity {

    /**
     * The adapter holds this same list object, so onResponse refills it in place rather than
     * assigning a new list.
     */
    private ArrayList<Magazine> magazineList = new ArrayList<>();
    /**
     * Stays null when the layout has no recycler_list, which is why onResponse checks it.
     */
    @Nullable
    private MagazineAdapter adapter;
    RelativeLayout connectionError;
    QTextView emptyBtn;
    RelativeLayout emptyExplore;
    ProgressBar progressBar;
    ProgressBar progressBarConnection;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initializeViews(3);

        setUpSwipeToRefresh();
        RecyclerView rv = findViewById(R.id.recycler_list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        connectionError = findViewById(R.id.connection_error_explore);
        emptyExplore = findViewById(R.id.empty_explore);
        if (rv != null) {
            rv.setLayoutManager(linearLayoutManager);

            DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
            defaultItemAnimator.setSupportsChangeAnimations(true);
            rv.setItemAnimator(defaultItemAnimator);

            rv.setHasFixedSize(true);

            adapter = new MagazineAdapter(magazineList, this, new OnMagazineSelectedListener() {
                @Override
                public void onMagazineSelected(Object magazine) {
                    // The listener receives Object, so this cast relies on the adapter handing
                    // back only Magazine items.
                    Magazine m = (Magazine) magazine;
                    Bundle b = new Bundle();
                    b.putSerializable("MAGAZINE", m);
                    FlowController.startActivity(MagazineActivity.this,
                            FlowController.Activities.MAGAZINE_DETAIL, false, b, false, null);
                }
            });
            rv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        emptyBtn = findViewById(R.id.empty_btn);
        progressBar = findViewById(R.id.progress_bar);
        progressBarConnection = findViewById(R.id.progress_bar_connection);
        // Retry keeps the error panel up with its spinner until onResponse or onErrorResponse
        // hides it, or at once when still offline.
        emptyBtn.setOnClickListener(v -> {
            connectionError.setVisibility(View.VISIBLE);
            progressBarConnection.setVisibility(View.VISIBLE);
            updateList();
        });

        // Offline at start: the error panel replaces the list and no request is made until retry.
        if (Common.isNetworkAvailable(this)) {
            requestMagazine();
        } else {
            connectionError.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Offline: hides the retry spinner at once and keeps the error panel instead of requesting.
     */
    void updateListCatalog() {
        if (!Common.isNetworkAvailable(this)) {
            progressBarConnection.setVisibility(View.INVISIBLE);
            connectionError.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            requestMagazine();
        }
    }


    /**
     * Overrides the base class hook; the retry button here also calls it.
     */
    @Override
    protected void updateList() {
        updateListCatalog();
    }

    /**
     * The refresh indicator turned on here is turned off by whichever callback runs.
     */
    void requestMagazine() {
        showRefreshing(true);
        new MagazineConnection(this, false,
                response -> MagazineActivity.this.onResponse(response), this::onErrorResponse).request();
    }

    /**
     * Both spinners and the error panel are hidden first. Example: 0 magazines shows the empty
     * panel and hides the list; 4 magazines fill the adapter and show the list.
     */
    void onResponse(@NonNull List<Magazine> response) {
        progressBar.setVisibility(View.INVISIBLE);
        progressBarConnection.setVisibility(View.INVISIBLE);
        connectionError.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        if (magazineList == null) {
            magazineList = new ArrayList<>();
        }
        magazineList.clear();
        magazineList.addAll(response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showRefreshing(false);
        if (magazineList.isEmpty()) {
            emptyExplore.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            emptyExplore.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        // The superclass is still called to build its menu, but true is returned whatever it
        // answers, so the menu is displayed.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onErrorResponse(@NonNull VolleyError error) {
        // Base handling of the error runs first; then the list gives way to the error panel and
        // both spinners stop.
        super.onErrorResponse(error);
        showRefreshing(false);
        connectionError.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
        progressBarConnection.setVisibility(View.INVISIBLE);
    }
}
