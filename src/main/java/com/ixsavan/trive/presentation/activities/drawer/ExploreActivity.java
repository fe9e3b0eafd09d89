/*
 * Lists models in one of three modes: the full catalog, a text or voice search, or the stored
 * filter set. It keeps one shared models list and its adapter in step with whichever request last
 * answered. currentMode records the mode, and updateList, which the retry buttons call and which
 * overrides the base class, sends the matching request again or shows the offline panel when there
 * is no network. Each success handler clears and refills models, hides the progress bar, and shows
 * either the list or the empty panel, while every failure goes through onErrorResponse, which
 * shows the connection error panel. Favorite toggles update matching rows in place and are passed
 * to sendBroadcastFavoriteModel, and a local receiver registered in onResume listens for
 * "FAVORITE_MODEL" broadcasts.
 */
package com.ixsavan.trive.presentation.activities.drawer;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.explore.FilterQueryConnection;
import com.ixsavan.trive.data.connections.explore.FilterSearchConnection;
import com.ixsavan.trive.data.connections.explore.ModelsConnection;
import com.ixsavan.trive.data.connections.favorites.ToggleFavoriteConnection;
import com.ixsavan.trive.data.storage.FilterStorage;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.requests.explore.FilterQueryFactory;
import com.ixsavan.trive.domain.models.connection.requests.favorites.ToggleFavoriteFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.favorites.FavoriteResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.filters.FiltersQueryResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.filters.FiltersSearchResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.model.ModelsResponse;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.domain.utils.UrlFactory;
import com.ixsavan.trive.presentation.activities.filters.FiltersActivity;
import com.ixsavan.trive.presentation.adapters.models.ExploreAdapter;
import com.ixsavan.trive.presentation.navigation.FlowController;
import com.ixsavan.trive.presentation.views.MaterialSearchView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class ExploreActivity extends BaseNavigationDrawerActivity {

    /**
     * Request code for the filter screen. It shares the value 1 with CATALOG, but the two are
     * never compared with each other: this one is matched against requestCode and CATALOG against
     * currentMode.
     */
    private static final int FILTER_INTENT = 1;
    /**
     * SEARCH and FILTER are values of currentMode. Any other value, CATALOG included, makes
     * updateList fall through to the catalog request.
     */
    private static final int SEARCH = 2;
    private static final int FILTER = 3;
    private static final int CATALOG = 1;
    /**
     * Null before createAdapter first runs and briefly while onConfigurationChanged rebuilds it,
     * which is why every notify call checks it first.
     */
    @Nullable private ExploreAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set to SEARCH when a query is submitted, even offline, so a later retry repeats the search.
     * Set to FILTER only when a filter response arrives, and back to CATALOG in onCreate and
     * clearFilters.
     */
    int currentMode;
    /**
     * This same instance is handed to each new ExploreAdapter. Handlers clear and refill it in
     * place and then call notifyDataSetChanged instead of assigning a new list.
     */
    private ArrayList<ModelAbstract> models;
    private MaterialSearchView searchView;
    /**
     * Holds the URL-encoded form of the last query, for example "red car" stored as "red+car", and
     * updateListSearch resends it exactly as stored.
     */
    private String searchQuery;
    RelativeLayout emptyExplore;
    RelativeLayout connectionError;
    QTextView emptyBtn;
    QTextView emptyExploreBtn;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initializeViews(1);

        setUpSwipeToRefresh();

        QTextView showFilters = findViewById(R.id.show_filters);
        if (showFilters != null) {
            showFilters.setOnClickListener(v -> {
                Intent i = new Intent(this, FiltersActivity.class);
                startActivityForResult(i, FILTER_INTENT);
            });
        }

        recyclerView = findViewById(R.id.recycler_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        connectionError = findViewById(R.id.connection_error_explore);
        emptyExplore = findViewById(R.id.empty_explore);

        // Loads the catalog on start. Without network no request is made and only the offline
        // panel is shown in place of the list.
        if (Common.isNetworkAvailable(this)) {
            requestModels();
        } else {
            connectionError.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }

        models = new ArrayList<>();
        if (recyclerView != null) {
            recyclerView.setLayoutManager(linearLayoutManager);
            DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
            defaultItemAnimator.setSupportsChangeAnimations(true);
            recyclerView.setItemAnimator(defaultItemAnimator);
            recyclerView.setHasFixedSize(true);
            createAdapter();
            recyclerView.setAdapter(adapter);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        setUpSearchView();
        currentMode = CATALOG;
        emptyBtn = findViewById(R.id.empty_btn);
        emptyExploreBtn = findViewById(R.id.empty_explore_btn);
        progressBar = findViewById(R.id.progress_bar);

        // The empty panel's button drops all filters and the query and reloads the catalog.
        emptyExploreBtn.setOnClickListener(v -> clearFilters());
        // Retry button of the connection error panel. onErrorResponse later replaces this listener
        // with one chosen by the error type.
        emptyBtn.setOnClickListener(v -> {
            connectionError.setVisibility(View.VISIBLE);
            updateList();
        });
    }

    /**
     * Resets stored filters and the search query and returns to catalog mode. The progress bar
     * shown here is hidden by every response and error handler, and by the offline panel.
     */
    void clearFilters() {
        progressBar.setVisibility(View.VISIBLE);
        FilterStorage.resetAllFiltersToDefault();
        searchQuery = "";
        currentMode = CATALOG;
        updateList();
    }

    /**
     * Row taps open the model detail screen with the model's master id under "MODEL_ID", and
     * favorite taps go to toggleFavorite.
     */
    void createAdapter() {
        adapter = new ExploreAdapter(models, this);
        adapter.setListener(model -> {
            Bundle bundle = new Bundle();
            bundle.putInt("MODEL_ID", model.getMasterId());
            FlowController.startActivity(this, FlowController.Activities.MODEL_DETAIL, false, bundle, false, null);
        });
        adapter.setFavoriteListener(model -> toggleFavorite(model));
    }

    /**
     * The three updateList variants each check the network before requesting. Only the catalog
     * variant also hides the progress bar when offline.
     */
    void updateListSearch() {
        if (Common.isNetworkAvailable(this)) {
            requestSearchQuery(searchQuery);
        } else {
            connectionError.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    void updateListFilter() {
        if (Common.isNetworkAvailable(this)) {
            applyFilters();
        } else {
            connectionError.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    void updateListCatalog() {
        if (Common.isNetworkAvailable(this)) {
            requestModels();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            connectionError.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateList() {
        // Example: after a submitted search currentMode is SEARCH (2), so a retry resends
        // searchQuery. After clearFilters it is CATALOG (1) and takes the default branch.
        switch (currentMode) {
            case SEARCH:
                updateListSearch();
                break;
            case FILTER:
                updateListFilter();
                break;
            default:
                updateListCatalog();
        }
    }

    void toggleFavorite(@NonNull ModelAbstract model) {
        // When no user is logged in the tap does nothing and no request is sent.
        if (userIsLogged()) {
            // The post parameters name the model's master id and the fixed type "Model".
            Map<String, String> params = ToggleFavoriteFactory.makeToggleFavoritePostRequest(model.getMasterId(), "Model");
            new ToggleFavoriteConnection(
                    this,
                    false,
                    params,
                    response -> onToggleFavoriteResponse(response),
                    error -> onErrorResponse(error)
            ).request();
        }
    }

    void onToggleFavoriteResponse(@NonNull FavoriteResponse response) {
        // Rows are updated locally first, then the same response goes to
        // sendBroadcastFavoriteModel.
        toggleOnModels(response);
        sendBroadcastFavoriteModel(response);
    }

    @Override
    protected void toggleOnModels (@NonNull FavoriteResponse response){
        for (ModelAbstract model : models) {
            // The response carries the id as a string, so each model id is turned into text before
            // comparing. Every matching row gets the new state, not only the first.
            if (String.valueOf(model.getMasterId()).equals(response.getMasterId())) {
                model.setFavorite(response.isFavorite());
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    void requestModels() {
        // Turns on the refresh indicator, which each success handler and onErrorResponse turn off
        // again.
        showRefreshing(true);
        new ModelsConnection(
            this,
            false,
            new ArrayMap<>(),
            response -> onResponse(response),
            error -> {
                onErrorResponse(error);
                }
        ).request();
    }

    void onResponse(@NonNull ModelsResponse response) {
        progressBar.setVisibility(View.INVISIBLE);
        connectionError.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        models.clear();
        // A null model list from the server is treated as empty and leads to the empty panel
        // below.
        if (response.getModels() != null) {
            models.addAll(response.getModels());
        }

        if (adapter != null) adapter.notifyDataSetChanged();
        showRefreshing(false);

        // Both empty panel texts are set each time because the search handler writes different
        // texts into the same views.
        if (models.isEmpty()) {
            ((QTextView) findViewById(R.id.empty_text)).setText(
                    LanguageLoader.getInstance().get(this, R.string.empty_explore));
            ((QTextView) findViewById(R.id.empty_explore_btn)).setText(
                    LanguageLoader.getInstance().get(this, R.string.empty_explore_btn));
            emptyExplore.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            emptyExplore.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    void setUpSearchView() {
        searchView = findViewById(R.id.search_view);
        searchView.setContext(this);
        searchView.setVoiceSearch(true);
        searchView.setVoiceIcon(ContextCompat.getDrawable(this, R.drawable.mic));
        searchView.setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_close_white));
        searchView.setBackIcon(ContextCompat.getDrawable(this, R.drawable.ic_back_white));
        searchView.setTextColor(ResourcesCompat.getColor(this.getResources(), android.R.color.white, null));
        searchView.setOnQueryTextListener(new CustomQueryTextListener());

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
    }

    private class CustomQueryTextListener implements MaterialSearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // If encoding throws, the error is logged and the empty string is both sent and stored
            // as the query.
            String encodedQuery = "";
            try {
                encodedQuery = URLEncoder.encode(query, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger.log(e);
            }
            if (Common.isNetworkAvailable(ExploreActivity.this)) {
                // A submission while offline still records the query and SEARCH mode below, so a
                // later retry runs this search.
                requestSearchQuery(encodedQuery);
            } else {
                connectionError.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
            searchQuery = encodedQuery;
            currentMode = SEARCH;

            return false;
        }


        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    }

    private void requestSearchQuery(@Nullable String query) {
        showRefreshing(true);
        // With a null query no request is sent.
        if (query != null) {
            new FilterSearchConnection(
                    this,
                    false,
                    query,
                    response -> onSearchResponse(response),
                    error -> onErrorResponse(error)

            ).request();
        }
    }

    final void onSearchResponse(@NonNull FiltersSearchResponse filtersSearchResponse) {
        progressBar.setVisibility(View.INVISIBLE);
        connectionError.setVisibility(View.GONE);
        // The mode is not set here because submission already switched it to SEARCH.
        emptyExplore.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        models.clear();
        if (filtersSearchResponse.getResults() != null) {
            for (Model m : filtersSearchResponse.getResults()) {
                // Only results of type "stock_model" are kept. For example, five results of which
                // two are stock models leave two rows; if none qualify, the empty search panel
                // shows even though the server returned results.
                if ("stock_model".equals(m.getType())) {
                    models.add(m);
                }
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        showRefreshing(false);

        if (models.isEmpty()) {
            ((QTextView) findViewById(R.id.empty_text)).setText(
                    LanguageLoader.getInstance().get(this, R.string.empty_search));
            ((QTextView) findViewById(R.id.empty_explore_btn)).setText(
                    LanguageLoader.getInstance().get(this, R.string.empty_search_btn));
            emptyExplore.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Binds the toolbar's search item to the search view.
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Together with the check at the end, super receives the result once: before the local
        // handling when it is not OK, after it when it is. The voice branch's early returns skip
        // that final call.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Voice search result
        if (requestCode == MaterialSearchView.REQUEST_VOICE) {
            if (data == null) {
                return;
            }
            try {
                // Only the first recognizer candidate is used. A missing or empty results list
                // throws, which the catch logs before returning.
                String searchWrd = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
                String encodedQuery = "";
                // An empty candidate leaves encodedQuery empty, and that empty query is still
                // stored and sent.
                if (!TextUtils.isEmpty(searchWrd)) {
                    searchView.setQuery(searchWrd, false);
                    encodedQuery = URLEncoder.encode(searchWrd, "utf-8");
                }
                // Offline, checkConnection shows the error panel and the mode and query stay as
                // they were.
                if (checkConnection()) {
                    searchQuery = encodedQuery;
                    currentMode = SEARCH;
                    requestSearchQuery(encodedQuery);
                }
            } catch (Exception e) {
                Logger.log(e, this);
                return;
            }
        }
        // The filter screen's result code is not checked here, so returning from it in any way
        // reruns the filter query when online.
        if (requestCode == FILTER_INTENT && checkConnection()) {
            applyFilters();
        }
        // Any other result code was handed on at the top already.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true when the network is available. Otherwise it shows the offline panel and returns
     * false, so callers only need to skip their request.
     */
    boolean checkConnection() {
        boolean result = false;
        if (Common.isNetworkAvailable(this)) {
            result = true;
        } else {
            connectionError.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
        return result;
    }

    private void applyFilters() {
        // The seven stored filter values (test drive, live video and virtual reality flags, the
        // price range, usages and brands) become one GET query string.
        String params = FilterQueryFactory.makeFilterQueryGetRequest(
            FilterStorage.getAvailableForTestDrive(),
            FilterStorage.getAvailableForLiveVideo(),
            FilterStorage.getAvailableForVirtualReality(),
            FilterStorage.getSelectedMinPrice(),
            FilterStorage.getSelectedMaxPrice(),
            FilterStorage.getSelectedUsagesArray(),
            FilterStorage.getSelectedBrandsArray()
        );
        // The mode stays unchanged until onUpdatedFilters switches it to FILTER, so a failed
        // filter request leaves the previous mode for retries.
        showRefreshing(true);
        new FilterQueryConnection(
                this,
                false,
                params,
                response -> onUpdatedFilters(response),
                error -> onErrorResponse(error)
        ).request();
    }

    void onUpdatedFilters(@NonNull FiltersQueryResponse filtersQueryResponse) {
        progressBar.setVisibility(View.INVISIBLE);
        connectionError.setVisibility(View.GONE);
        // An empty panel left by an earlier run goes; the check below shows it again if needed.
        emptyExplore.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        currentMode = FILTER;
        models.clear();
        if (filtersQueryResponse.getModels() != null) {
            models.addAll(filtersQueryResponse.getModels());
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        showRefreshing(false);

        if (models.isEmpty()) {
            ((QTextView) findViewById(R.id.empty_text)).setText(
                    LanguageLoader.getInstance().get(this, R.string.empty_explore));
            ((QTextView) findViewById(R.id.empty_explore_btn)).setText(
                    LanguageLoader.getInstance().get(this, R.string.empty_explore_btn));
            emptyExplore.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search first and leaves the screen only on a later press.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stored filters go back to defaults when the screen is destroyed, so the next visit
        // starts from the default filters.
        FilterStorage.resetAllFiltersToDefault();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshModelReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for local "FAVORITE_MODEL" broadcasts until onDestroy, so a change made on a
        // screen on top shows on return. The earlier registration is dropped first, so each
        // broadcast is handled once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshModelReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshModelReceiver, new IntentFilter("FAVORITE_MODEL"));
    }

    @Override
    public void onErrorResponse(@NonNull VolleyError error) {
        // Base handling runs first, then this screen's panels replace the list.
        super.onErrorResponse(error);
        showRefreshing(false);
        connectionError.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);

        // A ParseError gets a button that opens the catalog web page in a browser instead of
        // retrying. Any other error gets a retry button that reruns updateList for the current
        // mode.
        if (error instanceof ParseError) {
            ((TextView) findViewById(R.id.text)).setText(LanguageLoader.getInstance().get(this, R.string.connection_fail));
            ((TextView) findViewById(R.id.empty_btn)).setText(LanguageLoader.getInstance().get(this, R.string.connection_fail_button));
            ((TextView) findViewById(R.id.empty_btn)).setOnClickListener(v -> {
                String url = UrlFactory.CATALOG_WEB_URL;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            });
        } else {
            connectionError.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text)).setText(LanguageLoader.getInstance().get(this, R.string.empty_home));
            ((TextView) findViewById(R.id.empty_btn)).setText(LanguageLoader.getInstance().get(this, R.string.empty_home_btn));
            ((TextView) findViewById(R.id.empty_btn)).setOnClickListener(v -> {
                connectionError.setVisibility(View.VISIBLE);
                updateList();
            });
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The orientation flag is static on ExploreAdapter, so it is set before the replacement
        // adapter is built.
        ExploreAdapter.setOrientationLand(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The first visible position is read before the adapter is dropped and restored after
            // the new one is attached, so the list keeps its place.
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            // The old adapter is detached and a new one built over the same models list, with
            // fresh row and favorite listeners.
            adapter = null;
            recyclerView.setAdapter(null);
            createAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(firstVisiblePosition);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The search box is closed whenever the screen is paused.
        searchView.closeSearch();
    }
}
