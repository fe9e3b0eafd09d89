/*
 * Shows the favorite models in a swipe-to-refresh list built on the shared list activity. onCreate
 * sets up the toolbar, the error and empty views and an adapter over the favorites list, and
 * setUpEmptyViews issues the first fetch through requestList when the network is available. A
 * successful reply replaces the list contents and switches the empty view. A failure goes to the
 * inherited onErrorResponse, which shows the error layout. Tapping a row opens the model detail
 * screen; tapping its favorite control goes through toggleFavorite, whose server reply comes back
 * to toggleOnModels.
 */
package com.ixsavan.trive.presentation.activities.favorites;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.favorites.GetFavoriteModelsConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.favorites.FavoriteModelsListResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.favorites.FavoriteResponse;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.adapters.models.FavoritesAdapter;
import com.ixsavan.trive.presentation.navigation.FlowController;

import java.util.ArrayList;

/**
 * Favorite Models List activity.
 */
public class FavoritesActivity extends ListAbstractActivity {

    /**
     * Adapter
     */
    private FavoritesAdapter adapter;

    /**
     * List of Models
     */
    private ArrayList< ModelAbstract > favorites;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_favorites );

        setUpSwipeToRefresh();

        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        if ( getSupportActionBar() != null ) {
            getSupportActionBar().setTitle( R.string.favorites_menu );
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            getSupportActionBar().setHomeAsUpIndicator( R.drawable.ic_back_white );
        }

        // recyclerView and linearLayoutManager must be assigned before setUpRecyclerView runs,
        // because that method does nothing when recyclerView is null.
        recyclerView = findViewById( R.id.recycler_list );
        linearLayoutManager = new LinearLayoutManager( this );

        // This call may already issue the first request, and onFavoritesResponse reads favorites
        // and adapter, which are assigned only below.
        setUpEmptyViews();

        /*********************************************************************
         *
         * Create adapter & recycler view
         *
         *********************************************************************/
        favorites = new ArrayList<>();
        // The adapter keeps this same list instance, so onFavoritesResponse refills it in place
        // with clear and addAll; assigning a new list to favorites would leave the adapter showing
        // the old one.
        adapter = new FavoritesAdapter( favorites, this );
        adapter.setListener( model -> {
            Bundle bundle = new Bundle();
            // The detail screen receives the model's master id under the "MODEL_ID" key.
            bundle.putInt( "MODEL_ID", model.getMasterId() );
            FlowController.startActivity( this,
                    FlowController.Activities.MODEL_DETAIL,
                    false,
                    bundle,
                    false,
                    null);
        } );
        adapter.setFavoriteListener( model -> {
            // toggleFavorite sends a request only for a non-null model when the user is logged in;
            // the reply updates this list through toggleOnModels and is then broadcast.
            toggleFavorite( model, adapter );
        } );
        setUpRecyclerView( adapter );
    }

    /*************************************************************************
     *
     * Override methods
     *
     *************************************************************************/

    /**
     * Open the catalog.
     */
    @Override
    protected void goToCatalog() {
        FlowController.startActivity(this,
                FlowController.Activities.EXPLORE,
                true,
                null,
                true,
                null);
    }

    /**
     * Update the list for connection error layout buttons.
     */
    @Override
    protected void updateList() {
        // This is the same check setUpEmptyViews makes: when offline, no request is sent, and the
        // list is swapped for the connection error layout.
        if ( Common.isNetworkAvailable( this ) ) {
            requestList();
        } else {
            connectionErrorLayout.setVisibility( View.VISIBLE );
            mSwipeRefreshLayout.setVisibility( View.GONE );
        }
    }



    /**
     * Perform the get list connection request.
     */
    @Override
    protected void requestList() {
        new GetFavoriteModelsConnection( this,
                false,
                response -> onFavoritesResponse( response ),
                error -> onErrorResponse( error ) ).request();
        // The refresh indicator is turned off again by onFavoritesResponse on success or by
        // onErrorResponse on failure.
        showRefreshing( true );
    }

    /**
     * Update the list on response from server.
     *
     * @param data the favorite models response.
     */
    void onFavoritesResponse( @Nullable FavoriteModelsListResponse data ) {
        connectionErrorLayout.setVisibility( View.GONE );
        progressBarConnection.setVisibility( View.INVISIBLE );
        mSwipeRefreshLayout.setVisibility( View.VISIBLE );
        // The list is cleared before the null checks, so a reply with no data or no models leaves
        // the list empty and shows the empty view instead of keeping stale rows.
        favorites.clear();

        if ( data != null
                && data.getModelsResponse() != null
                && data.getModelsResponse().getModels() != null ) {
            favorites.addAll( data.getModelsResponse().getModels() );
        }
        adapter.notifyDataSetChanged();

        showRefreshing( false );
        if ( favorites.isEmpty() ) {
            emptyView.setVisibility( View.VISIBLE );
        } else {
            emptyView.setVisibility( View.GONE );
        }
    }

    @Override
    public boolean onOptionsItemSelected( @NonNull MenuItem item ) {
        if ( item.getItemId() == android.R.id.home ) {
            finish();
        }
        return super.onOptionsItemSelected( item );
    }

    /**
     * Mark a item as favorite or not.
     *
     * @param response the toggle favorite response from the server.
     */
    @Override
    protected void toggleOnModels( @NonNull FavoriteResponse response ) {
        for ( ModelAbstract model : favorites ) {
            // The response carries the master id as a string, so the model's int id is compared as
            // text; for example, id 42 matches "42". Every matching entry is updated, but an
            // unfavorited model stays in the list with its flag off until the next fetch.
            if ( String.valueOf( model.getMasterId() ).equals( response.getMasterId() ) ) {
                model.setFavorite( response.isFavorite() );
            }
        }
        adapter.notifyDataSetChanged();
    }

    /*************************************************************************
     *
     * LIFE CYCLE METHODS
     *
     *************************************************************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onResume, so the receiver stops getting
        // favorite-model broadcasts once the activity is destroyed.
        LocalBroadcastManager.getInstance( this ).unregisterReceiver( mRefreshModelReceiver );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for favorite-model changes until onDestroy, so changes made on a screen on top
        // show on return; the earlier registration is dropped first. super.onResume() registers the
        // version receiver as well.
        LocalBroadcastManager.getInstance( this ).unregisterReceiver( mRefreshModelReceiver );
        LocalBroadcastManager.getInstance( this ).registerReceiver( mRefreshModelReceiver,
                new IntentFilter( "FAVORITE_MODEL" ) );
    }
}
