/*
 * Shows which Facebook and Google accounts are linked to the user and lets the user unlink either
 * one, reusing the social sign-in setup inherited from SocialNetworkActivity. onCreate sets up
 * both sign-in SDKs, binds the views and then fetches the provider list. The fetch and both delete
 * requests send their success response to onResponseProvider. That method signs out the local
 * Facebook and Google sessions and redraws the screen from the returned list. An empty list shows
 * the empty panel; otherwise the full panel shows a row for each linked account and a connect row
 * for each provider that is not linked.
 */
package com.ixsavan.trive.presentation.activities.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.login.LoginManager;
import com.framework.library.view.QTextView;
import com.google.android.gms.auth.api.Auth;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.providers.DeleteProvidersConnection;
import com.ixsavan.trive.data.connections.providers.GetProvidersConnection;
import com.ixsavan.trive.domain.models.general.profile.providers.Provider;
import com.ixsavan.trive.domain.models.general.profile.providers.ProviderResponse;
import com.ixsavan.trive.presentation.activities.registration.SocialNetworkActivity;

import java.util.List;

public class SocialAccountsActivity extends SocialNetworkActivity {

    /**
     * facebookConnect and googleConnect are the connect rows inside the full panel,
     * facebookConnectEmpty and googleConnectEmpty sit in the empty panel, and facebookDiv and
     * googleDiv are the rows that setUpProviders shows when that provider is linked.
     */
    RelativeLayout full, facebookConnect,googleConnect,facebookConnectEmpty,googleConnectEmpty,facebookDiv,googleDiv;
    LinearLayout empty;
    ImageView deleteFacebook,deleteGoogle;
    QTextView facebookName, facebookEmail, googleName, googleEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_accounts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if ( getSupportActionBar() != null ) {
            getSupportActionBar().setTitle(R.string.settings_social);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        // Both sign-in SDKs are set up before requestProviders, whose callback signs out through
        // the Google client and the Facebook LoginManager.
        super.initFacebook();
        super.initGoogle();
        super.setLoginActivity(false);
        initViews();
        requestProviders();
    }

    void initViews() {
        empty = findViewById(R.id.empty);
        facebookConnectEmpty = findViewById(R.id.facebook);
        googleConnectEmpty = findViewById(R.id.google);
        full = findViewById(R.id.full);
        facebookConnect = findViewById(R.id.facebook_full);
        googleConnect = findViewById(R.id.google_full);
        deleteFacebook = findViewById(R.id.delete_facebook);
        deleteGoogle = findViewById(R.id.delete_google);

        facebookName = findViewById(R.id.facebook_name);
        facebookEmail = findViewById(R.id.facebook_email);
        googleName = findViewById(R.id.google_name);
        googleEmail = findViewById(R.id.google_email);

        facebookDiv = findViewById(R.id.facebook_div);
        googleDiv = findViewById(R.id.google_div);

        // The empty panel stays hidden until a provider response decides which panel to show.
        empty.setVisibility(View.GONE);

        deleteFacebook.setOnClickListener(v -> deleteFacebookAccount());
        deleteGoogle.setOnClickListener(v -> deleteGoogleAccount());
    }


    /**
     * The provider name must match the "Google" string that setUpProviders compares against. The
     * delete response goes through onResponseProvider, so the screen is redrawn from the provider
     * list that response carries.
     */
    void deleteGoogleAccount(){
        new DeleteProvidersConnection(this, true, "Google",
        response -> onResponseProvider(response),
        error -> onErrorResponse(error)).request();
    }

    void deleteFacebookAccount(){
        new DeleteProvidersConnection(this, true, "Facebook",
                response -> onResponseProvider(response),
                error -> onErrorResponse(error)).request();
    }


    /**
     * Runs once from onCreate; after that the screen is refreshed only by the delete responses.
     */
    void requestProviders() {
            new GetProvidersConnection(this, true,
                    response -> onResponseProvider(response),
                    error -> onErrorResponse(error)).request();

    }


    /**
     * Every provider response, whether from the fetch or from a delete, first ends the local
     * Facebook session. It then signs out of Google, but only while the Google API client is
     * connected.
     */
    @Override
    protected void onResponseProvider(@NonNull ProviderResponse providers){

        LoginManager.getInstance().logOut();

        if(mGoogleApiClient.isConnected())
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);

        // A response with a null list leaves both panels exactly as they were; an empty list goes
        // on to show the empty panel.
        if (providers.getProviderList() != null){
            updateLayout(providers.getProviderList());
        }

    }

    /**
     * For example, an empty list shows the empty panel and hides the full one, and setUpProviders
     * is skipped.
     */
    void updateLayout(@Nullable List<Provider> providerList){
        if (providerList != null && !providerList.isEmpty()) {
            full.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            setUpProviders(providerList);
        } else {
            empty.setVisibility(View.VISIBLE);
            full.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the whole list, and the name comparisons are case-sensitive. If the same provider
     * appears twice, the later entry's name and email overwrite the earlier ones.
     */
    void setUpProviders(@NonNull List<Provider> providerList){

        boolean facebook = false;
        boolean google = false;
        for (Provider provider : providerList) {
            if (provider.getProvider().equals("Facebook")){
                facebook = true;
                facebookName.setText(provider.getFullName());
                facebookEmail.setText(provider.getEmail());

            }

            if (provider.getProvider().equals("Google")) {
                google = true;
                googleName.setText(provider.getFullName());
                googleEmail.setText(provider.getEmail());
            }
        }

        boolean both;

        // Worked cases: Facebook alone shows facebookDiv and the Google connect row; Google alone
        // shows googleDiv and the Facebook connect row; both show both account rows and neither
        // connect row.
        if (facebook && google){
            both = true;
        } else {
            both = false;
        }

            // If the list holds neither "Facebook" nor "Google", neither inner branch runs and all
            // four rows keep their current visibility.
            if (!both){
                if (facebook){
                    facebookConnect.setVisibility(View.GONE);
                    googleConnect.setVisibility(View.VISIBLE);
                    facebookDiv.setVisibility(View.VISIBLE);
                    googleDiv.setVisibility(View.GONE);

                }
                if (google){
                    facebookConnect.setVisibility(View.VISIBLE);
                    googleConnect.setVisibility(View.GONE);
                    facebookDiv.setVisibility(View.GONE);
                    googleDiv.setVisibility(View.VISIBLE);
                }

            } else {
                facebookConnect.setVisibility(View.GONE);
                googleConnect.setVisibility(View.GONE);
                facebookDiv.setVisibility(View.VISIBLE);
                googleDiv.setVisibility(View.VISIBLE);
            }
    }


}
