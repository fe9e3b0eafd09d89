package com.ixsavan.trive.presentation.activities.favorites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.favorites.ToggleFavoriteConnection;
import com.ixsavan.trive.domain.models.connection.requests.favorites.ToggleFavoriteFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.favorites.FavoriteResponse;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.activities.AbstractActivity;

import java.util.Map;

/**
 * A Favorite Abstract List activity.
 */
public abstract class ListAbstractActivity extends AbstractActivity {

    /**
     * The list container.
     */
    protected RecyclerView recyclerView;

    /**
     * Recycler view layout manager.
     */
    protected LinearLayoutManager linearLayoutManager;

    /**
     * The empty view layout.
     */
    protected LinearLayout emptyView;
    /**
     * The connection error layout
     */
    protected RelativeLayout connectionErrorLayout;

    /**
     * The Progress bar.
     */
    protected ProgressBar progressBarConnection;

    /**
     * Connection network error button.
     */
    protected QTextView connectionBtn;

    /**
     * The receiver that receives any toggle on stock version action.
     */
    @Nullable
    protected BroadcastReceiver mRefreshVersionReceiver = new BroadcastReceiver() {

        // Toggles on stock versions arrive as a FavoriteResponse under the "FAVORITE_VERSION"
        // extra. A missing value is ignored.
        @Override
        public void onReceive( Context context, @NonNull Intent intent ) {
            FavoriteResponse version =
                    ( FavoriteResponse ) intent.getExtras().getSerializable( "FAVORITE_VERSION" );
            if ( version != null ) {
                toggleOnStockVersions( version );
            }
        }
    };


    /*************************************************************************
     *
     * CONNECTION ERROR & EMPTY LAYOUT HANDLERS METHODS
     *
     *************************************************************************/

    /**
     * Set up the views that handles communication errors and empty views.
     */
    protected void setUpEmptyViews() {
        // The layout must contain all of these ids, and mSwipeRefreshLayout must already be set
        // up. Besides wiring the views, this method starts the first load.
        connectionErrorLayout = findViewById( R.id.connection_error );
        connectionBtn = findViewById( R.id.connection_error_btn );
        emptyView = findViewById( R.id.empty_view );
        QTextView emptyBtn = findViewById( R.id.empty_btn );
        emptyBtn.setOnClickListener( view -> goToCatalog() );
        progressBarConnection = findViewById( R.id.progress_bar_connection );
        // While retrying, the error layout stays visible with its progress bar showing. A
        // successful response hides both, and an error hides the bar again.
        connectionBtn.setOnClickListener( view -> {
            connectionErrorLayout.setVisibility( View.VISIBLE );
            progressBarConnection.setVisibility( View.VISIBLE );
            requestList();
        } );

        if ( Common.isNetworkAvailable( this ) ) {
            requestList();
        } else {
            connectionErrorLayout.setVisibility( View.VISIBLE );
            mSwipeRefreshLayout.setVisibility( View.GONE );
        }
    }

    /*************************************************************************
     *
     * LOGIC
     *
     *************************************************************************/

    /**
     * Set up the list and populate with an adapter.
     *
     * @param adapter the list adapter
     */
    protected void setUpRecyclerView( @NonNull RecyclerView.Adapter< RecyclerView.ViewHolder > adapter ) {
        // If recyclerView is null, nothing is set up and no error is raised. Subclasses must
        // assign recyclerView and linearLayoutManager before calling this.
        if ( recyclerView != null ) {
            recyclerView.setLayoutManager( linearLayoutManager );
            recyclerView.setItemAnimator( new DefaultItemAnimator() );
            // Content changes do not resize the RecyclerView itself, so it can skip some layout
            // passes.
            recyclerView.setHasFixedSize( true );
            recyclerView.setAdapter( adapter );
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * General perform the get list connection request.
     */
    protected void requestList() {}

    /**
     * Open the catalog.
     */
    protected void goToCatalog() {}

    /**
     * Mark a item as favorite or not.
     */
    protected void toggleFavorite( @Nullable ModelAbstract item,
                                   @Nullable RecyclerView.Adapter< RecyclerView.ViewHolder > adapter ) {
        // With a null item, or no logged-in user, no request is sent and nothing is shown to the
        // user.
        if ( item != null && userIsLogged() ) {
            // The type sent is always "Model", so this path only toggles models, never stock
            // versions.
            Map< String, String > params = ToggleFavoriteFactory.
                    makeToggleFavoritePostRequest( item.getMasterId(), "Model" );

            new ToggleFavoriteConnection( this,
                    false,
                    params,
                    response -> onToggleFavoriteResponse( response ),
                    error -> onErrorResponse( error ) ).request();
        }
    }

    /**
     * Handle the toggle favorite response from the server.
     *
     * @param toggleFavorite the toggle favorite response from the server.
     */
    void onToggleFavoriteResponse( FavoriteResponse toggleFavorite ) {
        // The local list is updated first, and then a broadcast goes out so other listening
        // screens can update too.
        toggleOnModels( toggleFavorite );
        sendBroadcastFavoriteModel( toggleFavorite );
    }

    /**
     * Handle toggle favorite in items list.
     */
    protected void toggleOnStockVersions( @NonNull FavoriteResponse toggleFavorite ) {
        toggleOnVersion( toggleFavorite );
    }

    /**
     * Mark a item as favorite or not.
     *
     * @param response the toggle favorite response from the server.
     */
    @Override
    protected void toggleOnModels( @NonNull FavoriteResponse response ) {

    }

    /**
     * Mark a item as favorite or not.
     *
     * @param response the toggle favorite response from the server.
     */
    protected void toggleOnVersion( FavoriteResponse response ) {

    }

    /**
     * If an error is notified during connection.
     *
     * @param error The Volley error object.
     */
    @Override
    public void onErrorResponse( @NonNull VolleyError error ) {
        // Any failed request, including a favorite toggle, swaps the list for the connection error
        // layout and stops the spinner.
        super.onErrorResponse( error );
        showRefreshing( false );
        progressBarConnection.setVisibility( View.INVISIBLE );
        connectionErrorLayout.setVisibility( View.VISIBLE );
        mSwipeRefreshLayout.setVisibility( View.GONE );
    }

    @Override
    public boolean onOptionsItemSelected( @NonNull MenuItem item ) {
        if ( item.getItemId() == android.R.id.home ) {
            finish();
        }
        return super.onOptionsItemSelected( item );
    }

    /*************************************************************************
     *
     * LIFE CYCLE METHODS
     *
     *************************************************************************/
    /**
     * Registers the receiver for toggled stock versions.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, in place of the earlier registration, but unregistered only
        // in onDestroy(), so version toggles are still received while the activity is paused or
        // stopped.
        LocalBroadcastManager.getInstance( this ).unregisterReceiver( mRefreshVersionReceiver );
        LocalBroadcastManager.getInstance( this ).registerReceiver( mRefreshVersionReceiver,
                new IntentFilter( "FAVORITE_VERSION" ) );
    }

    /**
     * Unregisters the broadcasts
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance( this ).unregisterReceiver( mRefreshVersionReceiver );
    }
}
