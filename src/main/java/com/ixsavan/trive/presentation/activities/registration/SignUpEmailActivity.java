/*
 * Email-and-password sign-up screen. initViews wires the two fields and the inherited login
 * button, error views and listener helpers, so the button is enabled only while both fields hold
 * text. performSignUp validates the input and sends a SignupConnection; success goes to
 * onResponse, which saves the token, logged-in flag, id and email, starts Intercom with that
 * email, then leaves the screen. The LIVE_VIDEO_NOTONTIME extra picks the exit route: in that mode
 * success, back and up finish the activity, otherwise they open HOME or SIGNUP through
 * FlowController.
 */
package com.ixsavan.trive.presentation.activities.registration;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.framework.library.view.QEditText;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.registration.SignupConnection;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.requests.registration.signup.SignupRequestFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.registration.LoginResponse;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.validators.Validator;
import com.ixsavan.trive.presentation.helpers.InputHelper;
import com.ixsavan.trive.presentation.navigation.FlowController;
import com.ixsavan.trive.presentation.views.CustomEditText;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;

import java.util.Map;

public class SignUpEmailActivity extends RegistrationAbstractActivity {
    private QEditText user, password;
    private boolean isPasswordShown;
    private Model model;
    private boolean liveVideoNotOnTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above the layout extends behind the status bar while keeping stable
        // insets.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.activity_sign_up_email);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            getSupportActionBar().setTitle("");
        }

        initViews();
        try {
            // With no extras getExtras() returns null, so the exception is logged and the flag
            // stays false, giving the normal HOME/SIGNUP routing.
            liveVideoNotOnTime = getIntent().getExtras().getBoolean("LIVE_VIDEO_NOTONTIME");
        }
        catch (Exception e) {
            Logger.log(e);
        }
    }

    void initViews() {
        user = (CustomEditText) findViewById(R.id.user);
        password = (CustomEditText) findViewById(R.id.password);

        login = findViewById(R.id.signup);
        errorEmail = findViewById(R.id.email_error_message);
        errorPassword = findViewById(R.id.password_error_message);
        // Listeners are attached only when all three views exist; without them the button is never
        // wired.
        if (user != null && password != null && login != null) {
            setOnFocusChangeListeners(user, password, null);
            setTextChangeListeners(user, password, errorEmail, errorPassword);
            linkActionDone(password, login);
            // The click handler re-checks isEnabled, so a click while a field is empty does
            // nothing.
            login.setOnClickListener(v -> performSignUp());

            QTextView show = findViewById(R.id.show);
            if (show != null) {
                // togglePassword returns the new state, which is stored so the next tap flips it
                // again: false becomes true on the first tap.
                show.setOnClickListener(view -> isPasswordShown = togglePassword(isPasswordShown, password, show));
            }
            isPasswordShown = false;
        }
    }

    void performSignUp() {
        // The checks short-circuit, so the password is validated only after the email passes.
        if (login.isEnabled() && Validator.validateEmailField(user, errorEmail, this) && Validator.validatePasswordField(password, errorPassword, this)) {
            Map<String, String> signup = SignupRequestFactory.makeSignupPostRequest(user.getText().toString(), password.getText().toString());
            // Success is handled by onResponse below; failures go to the inherited
            // onErrorResponse.
            new SignupConnection(this, true, signup, signupResponse -> this.onResponse(signupResponse), this::onErrorResponse).request();
        }
    }

    void goToMainActivity() {
        // In result mode the caller gets RESULT_OK and this screen closes instead of opening HOME.
        if (liveVideoNotOnTime) {
            setResult(RESULT_OK);
            finish();
        }
        else
            FlowController.startActivity(this, FlowController.Activities.HOME, true, null, true, null);
    }

    @Override
    public void onBackPressed() {
        if (liveVideoNotOnTime) {
            // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
            finish();
        }
        else
            FlowController.startActivity(this, FlowController.Activities.SIGNUP, true, null, true, null);
    }

    @Override
    protected void checkLoginButtonEnabled(@NonNull QEditText user, @NonNull QEditText password) {
        // Both fields must be non-empty; for example "a@b" with an empty password keeps the button
        // disabled with the disabled background.
        if (user.getText().toString().length() > 0 && password.getText().toString().length() > 0) {
            login.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_facebook_white, null));
            login.setEnabled(true);
        } else {
            login.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_facebook_disabled, null));
            login.setEnabled(false);
        }
    }

    @Override
    public void onResponse(@NonNull LoginResponse loginResponse) {
        InputHelper.hideSoftKeyboard(this);
        // The email must be saved before the Intercom attributes are built, because they read it
        // back from UserStorage.
        UserStorage.saveUserToken(loginResponse.getAccessToken());
        UserStorage.saveLoggedIn(true);
        UserStorage.saveUserId(loginResponse.getId());
        // The email comes from the field as it reads when the response arrives.
        UserStorage.saveEmail(user.getText().toString());
        ((Application) getApplication()).initializeIntercom();
        UserAttributes userAttributes = new UserAttributes.Builder()
                .withEmail(UserStorage.getEmail())
                .build();
        Intercom.client().updateUser(userAttributes);
        goToMainActivity();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Outside result mode up opens SIGNUP and consumes the event; in result mode it
            // finishes and still falls through to super.
            if (!liveVideoNotOnTime) {
                FlowController.startActivity(this, FlowController.Activities.SIGNUP, true, null, true, null);
                return true;
            }
            else
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
