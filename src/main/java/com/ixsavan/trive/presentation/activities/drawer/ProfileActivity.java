/*
 * Shows the signed-in user's profile screen in the navigation drawer layout, with links to
 * favorites, test drives, saved items and settings, and a logout flow. onCreate sets up the
 * Facebook SDK and a Google sign-in client. onResume rebuilds the views through initViews, which
 * reads the name and email from UserStorage. Logout asks for confirmation and sends a
 * LogoutConnection request; on success, onResponse signs out of Facebook and Google, clears local
 * storage, the badge and Intercom state, then goes to the home screen. The inherited flag hidden
 * tracks whether the more-options menu is showing, and the options item, the back button and
 * onPause each read or reset it.
 */
package com.ixsavan.trive.presentation.activities.drawer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.welmelio.storagemanager.Storage;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.registration.LogoutConnection;
import com.ixsavan.trive.data.storage.StorageHelper;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.responses.success.registration.LogoutResponse;
import com.ixsavan.trive.presentation.navigation.FlowController;

import io.intercom.android.sdk.Intercom;

import me.leolin.shortcutbadger.ShortcutBadger;

public class ProfileActivity extends BaseNavigationDrawerActivity implements GoogleApiClient.OnConnectionFailedListener{

    LinearLayout favorites;
    LinearLayout testDrives;
    LinearLayout saved;
    LinearLayout settings;
    QTextView userName;
    QTextView userEmail;
    /**
     * Filled by getMoreOptionsMenuMeasures: the centre is the menu view's bottom-right corner, and
     * the radius ranges run 0 to max for opening and max to 0 for closing.
     */
    int cx;
    int cy;
    int radius;
    int startradius;
    int endradius;
    int reverseStartradius;
    int reverseEndradius;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initializeViews(2);
        // The SDK is initialised here, before any logout reaches LoginManager in onResponse; the
        // completion callback does nothing.
        FacebookSdk.sdkInitialize(getApplicationContext(), () -> {
        });
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .build();

        // Auto-managed by this activity, so the client connects and disconnects with the
        // activity's lifecycle, and connection failures come back through onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Runs on every onResume, so each return to this screen re-finds the views, re-attaches
     * listeners, recomputes the menu measures and refreshes the name and email; it also resets
     * hidden to true.
     */
    void initViews() {
        hidden = true;
        moreOptions = findViewById(R.id.more_options);
        favorites = findViewById(R.id.favorites);
        testDrives = findViewById(R.id.test_drives);
        saved = findViewById(R.id.saved);
        settings = findViewById(R.id.settings);
        userName = findViewById(R.id.user_name);
        userEmail = findViewById(R.id.user_email);
        LinearLayout logOut = findViewById(R.id.log_out);
        logOut.setOnClickListener((v) -> {
            logOut();
        });
        favorites.setOnClickListener((v) -> {
            goToFavorites();
        });
        testDrives.setOnClickListener((v) -> {
            goToTestDrives();
        });
        saved.setOnClickListener((v) -> {
            goToSaved();
        });
        settings.setOnClickListener((v) -> {
            goToSettings();
        });
        getMoreOptionsMenuMeasures(moreOptions);
        // The greeting text holds an "XXX" placeholder for the user's name
        if (!UserStorage.getUserName().isEmpty()) {
            userName.setText(LanguageLoader.getInstance().get(this, R.string.hello).replace("XXX", UserStorage.getUserName()));
        } else {
            // With no stored name, the leading space goes along with the placeholder, so "Hello
            // XXX" becomes "Hello" rather than "Hello ".
            userName.setText(LanguageLoader.getInstance().get(this, R.string.hello).replace(" XXX", ""));
        }
        userEmail.setText(UserStorage.getEmail());
    }

    void goToSettings(){
        FlowController.startActivity(this, FlowController.Activities.SETTINGS, false, null, false, null);
    }

    void goToFavorites(){
        FlowController.startActivity(this, FlowController.Activities.FAVORITES, false, null, false, null);
    }

    void goToTestDrives(){
        FlowController.startActivity(this, FlowController.Activities.TEST_DRIVES, false, null, false, null);
    }

    void goToSaved(){
        FlowController.startActivity(this, FlowController.Activities.SAVED, false, null, false, null);
    }

    /**
     * Nothing is sent until the user confirms, and "no" only closes the dialog. A successful
     * request goes to onResponse and a failed one to onErrorResponse.
     */
    void logOut() {
        new AlertDialog.Builder(this)
                .setTitle(LanguageLoader.getInstance().get(this, R.string.logout_menu))
                .setMessage(LanguageLoader.getInstance().get(this, R.string.logout_question))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    dialog.dismiss();
                    LogoutConnection connection = new LogoutConnection(this, true, (response) -> {
                        onResponse(response);
                    }, (error) -> {
                        onErrorResponse(error);
                    });
                    connection.request();
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {

                }).show();
    }

    void onResponse(LogoutResponse response) {
        LoginManager.getInstance().logOut();
        // Google sign-out needs a connected client, so it is skipped while the connection is not
        // up.
        if(mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
        Storage storage = StorageHelper.getStorage();
        if (storage != null) {
            storage.clear();
        }
        UserStorage.clearPreferences();
        // A failure to reset the launcher badge is logged instead of thrown, so the remaining
        // logout steps still run.
        try {
            ShortcutBadger.applyCount(this, 0);
        } catch (Exception e) {
            Logger.log(e, this);
        }
        Intercom.client().reset();
        FlowController.startActivity(this, FlowController.Activities.HOME, true, null, true, null);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();

        // The overflow action toggles the more-options menu, using hidden as its current state;
        // any other item goes to the base class.
        if (id == R.id.action_more) {
            if (hidden) {
                showMoreOptionsMenu();
            } else {
                hideMoreOptionsMenu();
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then an open more-options menu, and only otherwise leaves
        // the screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (!hidden) {
                hideMoreOptionsMenu();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        
    };

    void getMoreOptionsMenuMeasures(@NonNull View moreOptions) {
        // For a 200x120 view this gives cx 200, cy 120 and a radius of 200.
        radius = Math.max(moreOptions.getWidth(), moreOptions.getHeight());
        cx = moreOptions.getWidth();
        cy = moreOptions.getHeight();
        startradius = 0;
        endradius = Math.max(moreOptions.getWidth(), moreOptions.getHeight());
        reverseStartradius = Math.max(moreOptions.getWidth(), moreOptions.getHeight());
        reverseEndradius = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the menu and marks it hidden, so it starts closed when the
        // user returns.
        if (moreOptions != null) {
            hidden = true;
            moreOptions.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initViews();
    }
}
