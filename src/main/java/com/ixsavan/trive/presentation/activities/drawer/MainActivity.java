/*
 * Builds the home screen: it requests the category catalogue, then turns each active category into
 * a horizontal list whose first item is a header and whose other items are that category's models.
 * Five lists kept in step (recycler views, inflated views, item lists, adapters and layout
 * managers) hold one entry per shown category, all appended in the same pass. Taps on a model open
 * its detail screen, and taps on a favorite icon post a toggle whose reply updates every matching
 * model across all categories and is then broadcast. A failed home request swaps the list for an
 * error panel whose button either retries or opens the web catalogue. A local receiver for the
 * "FAVORITE_MODEL" action is re-registered on each resume and removed on destroy.
 */
package com.ixsavan.trive.presentation.activities.drawer;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.favorites.ToggleFavoriteConnection;
import com.ixsavan.trive.data.connections.home.HomeCategoriesConnection;
import com.ixsavan.trive.domain.interfaces.OnCarSelectedListener;
import com.ixsavan.trive.domain.interfaces.OnFavoriteListener;
import com.ixsavan.trive.domain.models.connection.requests.favorites.ToggleFavoriteFactory;
import com.ixsavan.trive.domain.models.connection.responses.categories.CategoriesResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.favorites.FavoriteResponse;
import com.ixsavan.trive.domain.models.general.model.CategoryHeader;
import com.ixsavan.trive.domain.models.general.model.ListableModel;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.domain.utils.UrlFactory;
import com.ixsavan.trive.presentation.adapters.layoutmanagers.ItemLayoutManager;
import com.ixsavan.trive.presentation.adapters.models.CategoriesAdapter;
import com.ixsavan.trive.presentation.listviews.CategoriesHorizontalRecyclerView;
import com.ixsavan.trive.presentation.navigation.FlowController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseNavigationDrawerActivity {

    /**
     * These five lists are filled together in populateLayout, so index i in each refers to the
     * same active category; categories is what toggleOnModels walks when a favorite changes.
     */
    private List<RecyclerView> recyclerViews;
    private List<View> categoryViews;
    private List<List<ListableModel>> categories;
    private List<CategoriesAdapter> adapters;
    private LinearLayout categoriesLayout;
    private ProgressBar progressBar;
    private RelativeLayout connectionError, liveVideoBanner, testDriveBanner;
    private List<ItemLayoutManager> layoutManagers;
    private NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initializeViews(0);
        initViews();
        // The views must be bound first because both the response and error handlers read
        // connectionError and scrollView. When offline no request is made and the error panel's
        // button, wired in initViews, starts the first request.
        if (Common.isNetworkAvailable(this)) {
            requestHomePage();
        } else {
            connectionError.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
        ((Application)getApplication()).initializeIntercom();
    }

    /**
     * Binds the fixed views and creates the empty per-category lists; it has to run before any
     * request, since populateLayout appends to these lists.
     */
    void initViews() {
        liveVideoBanner = findViewById(R.id.live_video_layout);
        testDriveBanner = findViewById(R.id.test_drive_layout);
        categoriesLayout = findViewById(R.id.categories);
        connectionError = findViewById(R.id.connection_error);
        scrollView = findViewById(R.id.scroll_view);
        QTextView emptyBtn = findViewById(R.id.empty_btn);
        recyclerViews = new ArrayList<>();
        categoryViews = new ArrayList<>();
        categories = new ArrayList<>();
        adapters = new ArrayList<>();
        layoutManagers = new ArrayList<>();
        QTextView find = findViewById(R.id.find);
        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchActivity();
            }
        });
        progressBar = findViewById(R.id.spinner);
        // The spinner starts visible and is hidden only by populateLayout, so it stays up until a
        // non-null response arrives.
        progressBar.setVisibility(View.VISIBLE);
        // This retry listener is replaced in onErrorResponse, which sets its own listener on the
        // same button depending on the error type.
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestHomePage();
            }
        });
    }

    /**
     * Nothing is removed before adding, so each call appends its categories after any that earlier
     * calls added, and the parallel lists grow with them. A null response changes nothing, leaving
     * the spinner and banners as they were.
     */
    void populateLayout(@Nullable CategoriesResponse categoriesResponse) {
        if (categoriesResponse != null) {
            for (int i = 0; i < categoriesResponse.size(); i++) {
                // Inactive categories are skipped entirely and get no entry in any of the parallel
                // lists, so list indices do not match response indices.
                if (categoriesResponse.get(i).isActive()) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService
                            (LAYOUT_INFLATER_SERVICE);
                    View categoryView = inflater
                            .inflate(R.layout.home_category_list, categoriesLayout, false);
                    CategoriesHorizontalRecyclerView categoryRecyclerView = (CategoriesHorizontalRecyclerView) categoryView
                            .findViewById(R.id.list);
                    categoryRecyclerView.setNestedScrollingEnabled(false);
                    ArrayList<ListableModel> models = new ArrayList<>();
                    CategoryHeader header = new CategoryHeader();
                    // Set Category info
                    header.setCategoryName(categoriesResponse.get(i).getDescription());
                    header.setImageUrl(categoriesResponse.get(i).getHomeImage());
                    models.add(header);
                    // The header goes in first, so adapter position 0 is always the category
                    // header and the models follow it.
                    models.addAll(categoriesResponse.get(i).getModels());
                    // The adapter gets the same list that is stored in categories, so flags
                    // changed by toggleOnModels show up after notifyDataSetChanged.
                    CategoriesAdapter categoriesAdapter = new CategoriesAdapter(models, this);
                    categoriesAdapter.setFavoriteListener(new OnFavoriteListener() {
                        @Override
                        public void onFavoriteListener(Object object) {
                            toggleFavorite((ModelAbstract) object);
                        }
                    });
                    categoriesAdapter.setListener(new OnCarSelectedListener() {
                        @Override
                        public void onCarSelectedListener(Object object) {
                            showModelDetail((ModelAbstract) object);
                        }
                    });
                    // Each category gets its own layout manager, kept in layoutManagers alongside
                    // its recycler view.
                    ItemLayoutManager layoutManager = new ItemLayoutManager(this);
                    layoutManager.setCenteredItemOffset(100);
                    categoryRecyclerView.setLayoutManager(layoutManager);
                    DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
                    defaultItemAnimator.setSupportsChangeAnimations(true);
                    categoryRecyclerView.setItemAnimator(defaultItemAnimator);
                    categoryRecyclerView.setHasFixedSize(true);
                    categoryRecyclerView.setAdapter(categoriesAdapter);
                    categoriesAdapter.notifyDataSetChanged();
                    recyclerViews.add(categoryRecyclerView);
                    categoryViews.add(categoryView);
                    categories.add(models);
                    adapters.add(categoriesAdapter);
                    layoutManagers.add(layoutManager);
                    categoriesLayout.addView(categoryView);
                }
            }

            // All adapters are notified again once every category has been added.
            progressBar.setVisibility(View.GONE);

            for (CategoriesAdapter adapter : adapters) {
                adapter.notifyDataSetChanged();
            }

            // Both banners depend only on the first entry of the response, whether or not that
            // category is active and shown; an empty response hides both.
            if(categoriesResponse != null && !categoriesResponse.isEmpty() && categoriesResponse.get(0).isBannerLv()) {
                liveVideoBanner.setVisibility(View.VISIBLE);
                liveVideoBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLiveVideoLauncher();
                    }
                });
            } else {
                liveVideoBanner.setVisibility(View.GONE);
            }

            if(categoriesResponse != null && !categoriesResponse.isEmpty() && categoriesResponse.get(0).isBannerTd()) {
                testDriveBanner.setVisibility(View.VISIBLE);
                testDriveBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTestDriveLauncher();
                    }
                });
            } else {
                testDriveBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The detail screen receives only the model's master id under the "MODEL_ID" key, not the
     * model itself.
     */
    void showModelDetail(@NonNull ModelAbstract model) {
        Bundle modelsParams = new Bundle();
        modelsParams.putInt("MODEL_ID", model.getMasterId());
        FlowController.startActivity(MainActivity.this, FlowController.Activities.MODEL_DETAIL, false, modelsParams, false, null);
    }

    /**
     * A new connection is built on every call; its listeners route the reply to this activity's
     * onResponse or onErrorResponse.
     */
    void requestHomePage() {
        new HomeCategoriesConnection(this, false, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                MainActivity.this.onResponse((CategoriesResponse) response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MainActivity.this.onErrorResponse(error);
            }
        }).request();
    }

    /**
     * Sets the error panel's text and button according to the error type: a ParseError offers a
     * link to the web catalogue, any other error shows the empty-home text with a retry button.
     * AuthFailureError and ParseError are separate types, so the base handler runs at most once
     * here.
     */
    @Override
    public void onErrorResponse(@NonNull VolleyError error) {
        // An expired session signs the user out, as on every other screen.
        if (error instanceof AuthFailureError) super.onErrorResponse(error);
        // Only the home request comes here; a failed favorite toggle gets the base handling and
        // leaves the loaded list as it is.
        scrollView.setVisibility(View.GONE);
        connectionError.setVisibility(View.VISIBLE);
        // A ParseError also goes to the base handler before the panel text is restyled.
        if (error instanceof ParseError) {
            super.onErrorResponse(error);
            StringBuilder connectionFail = new StringBuilder(LanguageLoader.getInstance().get(this, R.string.connection_fail));
            ForegroundColorSpan transparentColor = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.white_transparent2, getTheme()));
            ForegroundColorSpan solidColor = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), android.R.color.white, getTheme()));
            SpannableStringBuilder styledText = new SpannableStringBuilder(connectionFail.toString());
            // The last ten characters before the final one are drawn solid white and everything
            // before them faded. For a 40-character string the solid span covers indices 29 to 38
            // and the faded span 0 to 27, so index 28 and index 39 keep the default colour. The
            // text must be at least 12 characters long, or the faded span's end becomes negative
            // and setSpan throws.
            styledText.setSpan(solidColor, connectionFail.length() - 11, connectionFail.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            styledText.setSpan(transparentColor, 0, connectionFail.length() - 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ((TextView) findViewById(R.id.text)).setText(styledText);
            ((TextView) findViewById(R.id.empty_btn)).setText(LanguageLoader.getInstance().get(this, R.string.connection_fail_button));
            ((TextView) findViewById(R.id.empty_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button hands the catalogue URL to whatever app handles ACTION_VIEW
                    // instead of retrying the request.
                    String url = UrlFactory.CATALOG_WEB_URL;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
        } else {
            // Any error other than ParseError leads here, including AuthFailureError after its
            // base handling.
            connectionError.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text)).setText(LanguageLoader.getInstance().get(this, R.string.empty_home));
            ((TextView) findViewById(R.id.empty_btn)).setText(LanguageLoader.getInstance().get(this, R.string.empty_home_btn));
            ((TextView) findViewById(R.id.empty_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestHomePage();
                }
            });
        }
    }

    /**
     * The error panel is hidden and the list shown even when the response is null, but only a
     * non-null response fills the layout and hides the spinner.
     */
    void onResponse(@Nullable CategoriesResponse categoriesResponse) {
        connectionError.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        if (categoriesResponse != null) {
            populateLayout(categoriesResponse);
        }
    }

    /**
     * When the user is not logged in the tap is ignored and no request is sent.
     */
    void toggleFavorite(@NonNull ModelAbstract model) {
        if (userIsLogged()) {
            // The request names the model by its master id with the type "Model"; the reply
            // carries the new favorite state used by toggleOnModels.
            Map<String, String> paramsPost = ToggleFavoriteFactory.makeToggleFavoritePostRequest(model
                    .getMasterId(), "Model");
            new ToggleFavoriteConnection(this, false, paramsPost, new Response
                    .Listener() {
                @Override
                public void onResponse(Object response) {
                    MainActivity.this.onToggleFavoriteResponse((FavoriteResponse) response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MainActivity.super.onErrorResponse(error);
                }
            }).request();
        }
    }

    /**
     * Local models are updated before the broadcast goes out.
     */
    void onToggleFavoriteResponse(@NonNull FavoriteResponse favoriteResponse) {
        toggleOnModels(favoriteResponse);
        sendBroadcastFavoriteModel(favoriteResponse);
    }

    @Override
    protected void toggleOnModels(@NonNull FavoriteResponse favoriteResponse) {
        for (List<ListableModel> listableModels : categories) {
            for (ListableModel listableModel : listableModels) {
                // The response holds the id as a string, so the model's id is converted before
                // comparing; a master id of 42 becomes "42" and matches a response id of "42".
                if (listableModel instanceof Model && String.valueOf(((Model) listableModel)
                        .getMasterId()).equals(favoriteResponse.getMasterId()))
                    ((Model) listableModel).setFavorite(favoriteResponse.isFavorite());
            }
        }
        // Every adapter is refreshed because the changed model may sit in any category.
        for (CategoriesAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshModelReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume, in place of the earlier registration, and
        // listens only for the "FAVORITE_MODEL" action.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshModelReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshModelReceiver,
                new IntentFilter("FAVORITE_MODEL"));
    }

    /**
     * Both launchers are opened with no extra parameters; each is reachable only through its
     * banner, which populateLayout shows and wires.
     */
    private void showLiveVideoLauncher() {
        FlowController.startActivity(MainActivity.this, FlowController.Activities.LV_LAUNCHER, false, null, false, null);
    }

    private void showTestDriveLauncher() {
        FlowController.startActivity(MainActivity.this, FlowController.Activities.TD_LAUNCHER, false, null, false, null);
    }
}
