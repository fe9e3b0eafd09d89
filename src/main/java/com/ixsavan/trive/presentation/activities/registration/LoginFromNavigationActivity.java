package com.ixsavan.trive.presentation.activities.registration;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.registration.LoginConnection;
import com.ixsavan.trive.domain.models.connection.requests.registration.login.LoginRequestFactory;
import com.ixsavan.trive.domain.validators.Validator;
import com.ixsavan.trive.presentation.navigation.FlowController;

import java.util.Map;

public class LoginFromNavigationActivity extends NeedAccountDetailAbstractActivity {

    private boolean isPasswordShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets content draw under the status bar while keeping insets stable. This is applied on
        // Lollipop and later only.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Must come before every findViewById here and before initViews, since both look up views
        // in this layout.
        setContentView(R.layout.activity_login_navigation);

        final Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // No parent screen is declared, so Up would do nothing; like Back, it closes this screen.
        toolbar.setNavigationOnClickListener(v -> finish());

        //if the ActionBar is present ...
        if (getSupportActionBar() != null) {
            //yes, add home button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            //yes, add left icon (back)
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            // An empty title leaves only the back arrow visible on the toolbar.
            getSupportActionBar().setTitle("");
        }

        //initialize facebook
        super.initFacebook();

        //initialize google
        super.initGoogle();

        //instantiate Views
        initViews();

        //set listener on view
        super.login.setOnClickListener(v -> performEmailLogin());

        //set listener on view
        super.forgotPassword.setOnClickListener(v -> goToResetPassword());

        final QTextView show = findViewById(R.id.show);

        if (show != null) {
            // This is set after initViews, so it replaces the show listener installed there. The
            // toggle state is this class's own isPasswordShown, not the parent's private field.
            show.setOnClickListener(v -> isPasswordShown = togglePassword(isPasswordShown, super.password, show));
        }

        //initialize field
        isPasswordShown = false;

        //set loading color
        super.changeLoadingColor(R.color.grey_background);
    }

    /**
     * Closes this screen instead of opening another, so the user returns to the screen that
     * launched it.
     */
    @Override
    void goToMainActivity() {
        this.finish();
    }

    /**
     * If the login button is enabled and both fields are valid, create and execute a login connection.
     */
    void performEmailLogin() {
        // The button is enabled only while both fields are non-empty (see
        // checkLoginButtonEnabled).
        if (super.login.isEnabled()) {
            // With short-circuit &&, the password check is skipped when the email check fails, so
            // only one error shows at a time.
            if (Validator.validateEmailField(super.user, super.errorEmail, this)
                    && Validator.validatePasswordField(super.password, super.errorPassword, this)) {
                email = super.user.getText().toString();
                final Map<String, String> postRequest = LoginRequestFactory.makeLoginPostRequest(super.user.getText().toString(),
                        super.password.getText().toString());

                //launch async operation - login
                new LoginConnection(this, true, postRequest,
                        response -> this.onResponse(response),
                        error -> this.onErrorResponse(error)).request();
            }
        }
    }

    void goToResetPassword() {
        FlowController.startActivity(this, FlowController.Activities.RESET_PASSWORD, false, null, false, null);
    }

}
