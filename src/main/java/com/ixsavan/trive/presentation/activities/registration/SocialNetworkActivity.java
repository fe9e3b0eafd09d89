/*
 * Base screen for signing in through Facebook or Google and then exchanging the provider token
 * with the app's backend. Subclasses call initFacebook and initGoogle after their layout is set,
 * because both look up views by id; initGoogle also builds mGoogleApiClient, which
 * performGoogleLogin and logout rely on. A Google result comes back through onActivityResult under
 * RC_SIGN_IN, and any other request code goes to the Facebook callbackManager. Both success paths
 * set socialNetworkInUse and end in performOauthLogin, which either logs the user in or attaches
 * the provider to the account, depending on isLoginActivity. Backend errors sign out of both
 * providers and show the dialog for the provider in use.
 */
package com.ixsavan.trive.presentation.activities.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.framework.library.language.LanguageLoader;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.providers.AddProvidersConnection;
import com.ixsavan.trive.data.connections.registration.OauthConnection;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.interfaces.OnFacebookLoginSuccess;
import com.ixsavan.trive.domain.interfaces.OnGoogleLoginSuccess;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.requests.registration.oauth.OauthRequestFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.registration.LoginResponse;
import com.ixsavan.trive.domain.models.general.profile.providers.ProviderResponse;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.helpers.SocialNetworkHelper;
import com.ixsavan.trive.presentation.navigation.FlowController;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;

import java.util.Map;

import org.json.JSONException;

public abstract class SocialNetworkActivity extends RegistrationAbstractActivity
        implements GoogleApiClient.OnConnectionFailedListener,
        OnFacebookLoginSuccess,
        OnGoogleLoginSuccess {

    /**
     * Request code that onActivityResult uses to tell a Google sign-in result apart from a
     * Facebook one.
     */
    private static final int RC_SIGN_IN = 100;

    protected GoogleApiClient mGoogleApiClient;
    private CallbackManager callbackManager;
    /**
     * Set by performOauthLogin so that onResponse can store it once the backend call returns.
     */
    protected String email;
    /**
     * Chooses between the login request and the add-provider request in performOauthLogin.
     */
    private boolean isLoginActivity;
    /**
     * Holds "Google" or "Facebook" once a provider has returned an email; while it is empty,
     * onErrorResponse shows no provider dialog.
     */
    @NonNull
    private String socialNetworkInUse = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to the login flow on every create, so setLoginActivity(false) only takes effect
        // if it is called after this runs.
        isLoginActivity = true;
        FacebookSdk.sdkInitialize(getApplicationContext(), () -> {
        });
    }

    /**
     * Wires whichever compact or full Facebook views exist in the current layout to one shared
     * LoginButton and CallbackManager.
     */
    protected void initFacebook() {
        RelativeLayout facebook = findViewById(R.id.facebook);

        LoginButton facebookLoginButton = findViewById(R.id.facebook_login_button);
        // Created before either view is wired, because onActivityResult later forwards non-Google
        // results to this same instance.
        callbackManager = CallbackManager.Factory.create();
        if (facebook != null) {
            SocialNetworkHelper.initFacebook(facebook, facebookLoginButton, callbackManager, this);
        }
        RelativeLayout facebookFull = findViewById(R.id.facebook_full);
        if (facebookFull != null) {
            SocialNetworkHelper.initFacebook(facebookFull, facebookLoginButton, callbackManager, this);
        }
    }

    protected void initGoogle() {
        RelativeLayout google = findViewById(R.id.google);
        if (google != null) {
            google.setOnClickListener((view) -> performGoogleLogin());
        }

        RelativeLayout googleFull = findViewById(R.id.google_full);
        if (googleFull != null) {
            googleFull.setOnClickListener((view) -> performGoogleLogin());
        }

        GoogleSignInOptions gso;
        // Asks for both a server auth code and an ID token for the web client id;
        // onGoogleLoginSuccess sends the server auth code to the backend as the token.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.google_web_client))
                .requestIdToken(getString(R.string.google_web_client))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"),
                        new Scope("https://www.googleapis.com/auth/plus.me"),
                        new Scope("profile"),
                        new Scope("email"))
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    void performGoogleLogin() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.log(connectionResult.getErrorMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            // Any other request code is treated as belonging to Facebook login, whose callbacks
            // fire from the callbackManager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only a successful result that carries an account moves on to the backend; a failed result is
     * just logged and no dialog is shown.
     */
    private void handleSignInResult(@NonNull GoogleSignInResult result) {
        Logger.log("handleSignInResult: " + result.isSuccess());
        if (result.isSuccess()) {
            // Google Sign-In was successful

            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                onGoogleLoginSuccess(acct);
            }

        } else {
            // Google Sign-In failed
            Logger.log("Signed out");

        }
    }

    /**
     * The token is either the Facebook access token or the Google server auth code. The login
     * request carries both the provider name and the email, while the add-provider request carries
     * only the provider name.
     */
    protected void performOauthLogin(String token, String from, String email) {
        this.email = email;
        if (isLoginActivity) {
            Map<String, String> oauthRequest = OauthRequestFactory.makeOauthPostRequest(from, email);
            new OauthConnection(this, true,
                    token,
                    oauthRequest,
                    this::onResponse,
                    this::onErrorResponse).request();
        } else {
            Map<String, String> oauthRequest = OauthRequestFactory.makeOauthPostRequest(from);
            new AddProvidersConnection(this, true,
                    token,
                    oauthRequest,
                    this::onResponseProvider,
                    this::onErrorResponse).request();
        }
    }

    /**
     * Empty hook that subclasses override to react once a provider has been attached to the
     * account.
     */
    protected void onResponseProvider(ProviderResponse response) {

    }

    void goToMainActivity() {
        FlowController.startActivity(this, FlowController.Activities.HOME, true, null, true, null);
    }


    @Override
    public void onFacebookLoginSuccess(@NonNull AccessToken token) {
        // Fetches only the email field from the Graph "me" endpoint. A missing object or a missing
        // email leads to the Facebook error dialog, because the backend login needs an email.
        GraphRequest request = GraphRequest.newMeRequest(token, (object, response) -> {
            if (object != null && object.has("email")) {
                try {
                    // Set before the backend call so that an error response from it selects the
                    // Facebook dialog.
                    socialNetworkInUse = "Facebook";
                    performOauthLogin(token.getToken(), "Facebook", object.getString("email"));
                } catch (JSONException e) {
                    Logger.log(e, this);
                    showFacebookError();
                }
            } else {
                showFacebookError();
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void showFacebookError() {
        // Clears both provider sessions so that the next attempt starts from a signed-out state.
        logout();
        new AlertDialog.Builder(this)
                .setTitle(LanguageLoader.getInstance().get(this, R.string.something_wrong))
                .setMessage(LanguageLoader.getInstance().get(this, R.string.something_wrong_text_facebook))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                })
                .show();
    }

    private void showGoogleError() {
        logout();
        new AlertDialog.Builder(this)
                .setTitle(LanguageLoader.getInstance().get(this, R.string.something_wrong))
                .setMessage(LanguageLoader.getInstance().get(this, R.string.something_wrong_text_google))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                })
                .show();
    }

    @Override
    public void onErrorResponse(@NonNull VolleyError error) {
        super.onErrorResponse(error);
        logout();
        // If neither provider has reported an email yet, only the sign-out runs and no dialog
        // appears.
        if (socialNetworkInUse.equals("Google")) {
            showGoogleError();
        } else if (socialNetworkInUse.equals("Facebook")) {
            showFacebookError();
        }
    }

    void logout() {
        LoginManager.getInstance().logOut();
        // The Google sign-out is only attempted while the auto-managed client is connected.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
    }

    @Override
    public void onGoogleLoginSuccess(@NonNull GoogleSignInAccount googleSignInAccount) {
        // The account's email can be null, for example when it was not granted, and this path then
        // shows the Google error dialog.
        if (googleSignInAccount.getEmail() != null) {
            socialNetworkInUse = "Google";
            performOauthLogin(googleSignInAccount.getServerAuthCode(), "Google", googleSignInAccount.getEmail());
        } else {
            showGoogleError();
        }
    }

    @Override
    public void onResponse(@NonNull LoginResponse response) {
        // The session values are saved before Intercom is initialised and the attributes are
        // built, because the attributes read the name and email back from UserStorage. The email
        // stored here is the one that performOauthLogin recorded.
        UserStorage.saveUserToken(response.getAccessToken());
        UserStorage.saveLoggedIn(true);
        UserStorage.saveUserId(response.getId());
        UserStorage.saveEmail(email);
        ((Application) getApplication()).initializeIntercom();

        UserAttributes userAttributes = new UserAttributes.Builder()
                .withName(UserStorage.getUserName())
                .withEmail(UserStorage.getEmail())
                .build();

        Common.getGCMToken(this);
        Intercom.client().updateUser(userAttributes);
        // Opens the home screen only after storage, the GCM token request and the Intercom update
        // have been issued.
        goToMainActivity();
    }

    /**
     * Subclasses that add a provider to an existing account pass false here, after onCreate has
     * run.
     */
    public void setLoginActivity(boolean loginActivity) {
        isLoginActivity = loginActivity;
    }
}
