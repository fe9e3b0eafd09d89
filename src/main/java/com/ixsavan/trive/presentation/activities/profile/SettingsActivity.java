/*
 * Shows the settings screen: three rows lead to the profile, address and social-account screens.
 * On creation, and only for a logged-in user, it fetches the user and dims and disables the
 * address row when the user has no addresses. The toolbar's back arrow closes the screen. The
 * toolbar menu either records a "Chat" screen view with the application's analytics tracker and
 * opens the Intercom messenger, or opens the explore screen.
 */
package com.ixsavan.trive.presentation.activities.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.framework.library.view.QTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.profile.user.GetUserConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.user.UserResponse;
import com.ixsavan.trive.domain.models.general.profile.user.User;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.navigation.FlowController;

import io.intercom.android.sdk.Intercom;

public class SettingsActivity extends AbstractActivity {

    /**
     * Row containers for the three settings entries; initViews binds them and attaches their click
     * handlers.
     */
    LinearLayout profile,addresses,social;
    private QTextView addressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if ( getSupportActionBar() != null ) {
            getSupportActionBar().setTitle(R.string.settings_menu);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }
        // Must run after setContentView, because findViewById can only return views from the
        // inflated layout.
        initViews();
    }

    private void initViews() {
        profile = findViewById(R.id.profile);
        addresses = findViewById(R.id.addresses);
        addressText = findViewById(R.id.address_text);
        social = findViewById(R.id.social);

        profile.setOnClickListener(v -> goToEditProfile());
        addresses.setOnClickListener(v -> goToEditAddresses());
        social.setOnClickListener(v -> goToEditSocial());
        // Called last so that the response callback, which touches addressText and addresses,
        // finds both fields already bound.
        checkUserInfo();
    }




    /**
     * For a user who is not logged in, no request is made and the address row keeps the state set
     * by the layout and listener.
     */
    private void checkUserInfo() {
        if (userIsLogged()) {
            new GetUserConnection(this, true,
                    response -> checkUserAddress(response),
                    error -> onErrorResponse(error)).request();
        }
    }

    /**
     * A user with addresses gets a fully opaque, clickable row; otherwise the text drops to 40%
     * opacity and the row stops being clickable, which keeps taps from reaching the listener set
     * in initViews.
     */
    void checkUserAddress(@NonNull UserResponse response) {
        if (User.hasAddresses(response)){
            addressText.setAlpha(1f);
            addresses.setClickable(true);
        } else {
            addressText.setAlpha(.4f);
            addresses.setClickable(false);
        }

    }

    private void goToEditSocial(){
        FlowController.startActivity(this, FlowController.Activities.SOCIAL_ACCOUNTS, false, null, false, null);
    }

    private void goToEditProfile(){
            FlowController.startActivity(this, FlowController.Activities.EDIT_PROFILE, false, null, false, null);
    }

    private void goToEditAddresses(){
            FlowController.startActivity(this, FlowController.Activities.EDIT_ADDRESSES, false, null, false, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is inflated before super is called, so the base class receives a menu that
        // already holds these items.
        getMenuInflater().inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean handled;

        int id = item.getItemId();
        // The back arrow in the toolbar reports the platform's home id.
        if ( item.getItemId() == android.R.id.home ) {
            finish();
        }


        // Chat and search are consumed here; any other item goes to the base class.
        if(id == R.id.action_chat){
            openChatActivity();
            handled = true;
        }else if(id == R.id.action_search){
            openSearchActivity();
            handled = true;
        }else{
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    protected void openSearchActivity(){
            FlowController.startActivity(this, FlowController.Activities.EXPLORE, true, null, true, null);
    }

    private void openChatActivity(){
        // The tracker is kept in the inherited mTracker field. The screen name is set before send,
        // so this hit is recorded as a view of "Chat".
        Application application = (Application) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName("Chat");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intercom.client().displayMessenger();
    }

}
