/*
 * Email and password login screen that also calls the inherited initFacebook and initGoogle setup.
 * onCreate reads an optional serialized MODEL and two flags, LIVE_VIDEO_NOTONTIME and FROM_DRAWER,
 * from the intent. These three values then decide where a successful login, the back key and the
 * toolbar up arrow lead. Login checks the email field and then the password field, hides the
 * keyboard and sends the credentials through LoginConnection, whose callbacks go to this class's
 * listener methods.
 */
package com.ixsavan.trive.presentation.activities.registration;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.registration.LoginConnection;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.requests.registration.login.LoginRequestFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.registration.LoginResponse;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.domain.validators.Validator;
import com.ixsavan.trive.presentation.helpers.InputHelper;
import com.ixsavan.trive.presentation.navigation.FlowController;
import com.ixsavan.trive.presentation.views.CustomEditText;

import java.util.Map;

public class LogInActivity extends SocialNetworkActivity implements Response.Listener<LoginResponse>, Response.ErrorListener {

    /**
     * Null when no usable MODEL extra was given. When it is set, login and back navigation lead to
     * the live video screens carrying it instead of going home.
     */
    private ModelAbstract model;
    private boolean liveVideoNotOnTime;
    private boolean fromDrawer;
    private CustomEditText user;
    private CustomEditText password;
    private boolean isPasswordShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later, the stable and fullscreen layout flags let the content be laid
        // out behind the status bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_log_in);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            getSupportActionBar().setTitle("");
        }

        initViews();
        changeLoadingColor(R.color.grey_background);
        super.initFacebook();
        super.initGoogle();

        // Tries the ModelAbstract cast first. If anything throws, including a null extras bundle,
        // it logs and retries as Model. Only when both attempts fail does the activity finish,
        // after two log entries.
        try {
            model = (ModelAbstract) getIntent().getExtras().getSerializable("MODEL");
        } catch (Exception e) {
            Logger.log(e, this);
            try {
                model = (Model) getIntent().getExtras().getSerializable("MODEL");
            } catch (Exception e1) {
                Logger.log(e1, this);
                finish();
            }
        }

        // getBoolean gives false for a missing key. A null extras bundle throws here; the
        // exception is logged and the flag stays false.
        try {
            liveVideoNotOnTime = getIntent().getExtras().getBoolean("LIVE_VIDEO_NOTONTIME");
        } catch (Exception e) {
            Logger.log(e, this);
        }

        try {
            fromDrawer = getIntent().getExtras().getBoolean("FROM_DRAWER");
        } catch (Exception e) {
            Logger.log(e, this);
        }

    }

    /**
     * errorEmail, errorPassword and login are not declared in this class; they are inherited
     * fields assigned here.
     */
    void initViews() {
        errorEmail = findViewById(R.id.email_error_message);
        errorPassword = findViewById(R.id.password_error_message);
        user = findViewById(R.id.user);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);

        LinearLayout topLayout = findViewById(R.id.top_layout);

        user.setTopView(topLayout);
        password.setTopView(topLayout);

        QTextView forgotPassword = findViewById(R.id.forgot_password);

        setOnFocusChangeListeners(user, password, topLayout);
        setTextChangeListeners(user, password, errorEmail, errorPassword);
        linkActionDone(password, login);
        forgotPassword.setOnClickListener(v -> goToResetPassword());
        login.setOnClickListener(v -> performEmailLogin());


        // togglePassword returns the new shown state, which is stored back so the next tap flips
        // it again.
        QTextView show = findViewById(R.id.show);
        if (show != null)
            show.setOnClickListener(view -> isPasswordShown = togglePassword(isPasswordShown,
                    password, show));

        // The password starts hidden each time the views are initialised.
        isPasswordShown = false;

    }

    void goToResetPassword() {
        InputHelper.hideSoftKeyboard(this);
        FlowController.startActivity(LogInActivity.this, FlowController.Activities.RESET_PASSWORD,
                false, null, false, null);
    }

    /**
     * Ignored while the login button is disabled. Because && short-circuits, the password is
     * validated, and its error shown, only after the email passes. The entered email is kept in
     * the inherited email field before the request is sent.
     */
    void performEmailLogin() {
        if (login.isEnabled()) {
            if (Validator.validateEmailField(user, errorEmail, this) && Validator.validatePasswordField(password, errorPassword, this)) {
                email = user.getText().toString();

                InputHelper.hideSoftKeyboard(this);
                Map<String, String> loginRequest = LoginRequestFactory.makeLoginPostRequest(user.getText().toString(), password.getText().toString());

                LoginConnection connection = new LoginConnection(this, true, loginRequest,
                        response -> onResponse(response),
                        error -> onErrorResponse(error));
                connection.request();
            }
        }
    }

    /**
     * There are three outcomes. With LIVE_VIDEO_NOTONTIME set, it returns RESULT_OK to the caller
     * and closes. With no model, it goes to HOME. Otherwise it opens LIVE_VIDEO_CALL with the
     * model in the bundle.
     */
    @Override
    void goToMainActivity() {
        if (liveVideoNotOnTime) {
            setResult(RESULT_OK);
            finish();
        } else if (model == null) {
            FlowController.startActivity(LogInActivity.this, FlowController.Activities.HOME, true, null, true, null);
        } else {
            Bundle b = new Bundle();
            b.putSerializable("MODEL", model);
            FlowController.startActivity(LogInActivity.this, FlowController.Activities.LIVE_VIDEO_CALL, true, b, false, null);
        }
    }


    /**
     * Matches the up arrow handling except in one case: with no model and not opened from the
     * drawer, back goes to HOME while up goes to SIGNUP. With a model, it finishes when
     * LIVE_VIDEO_NOTONTIME is set and otherwise opens LIVE_VIDEO_ANON_ONTIME with the model.
     */
    @Override
    public void onBackPressed() {
        if (model == null) {
            if (!fromDrawer)
                FlowController.startActivity(this, FlowController.Activities.HOME, true, null, true, null);
            else finish();
        } else {
            if (liveVideoNotOnTime) finish();
            else {
                Bundle b = new Bundle();
                b.putSerializable("MODEL", model);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_ONTIME, true, b, false, null);
            }
        }
    }






    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (model == null) {
                    if (!fromDrawer)
                        FlowController.startActivity(this, FlowController.Activities.SIGNUP, true, null, true, null);
                    else finish();
                } else {
                    if (liveVideoNotOnTime) finish();
                    else {
                        Bundle b = new Bundle();
                        b.putSerializable("MODEL", model);
                        FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_ONTIME, true, b, false, null);
                    }
                }
                result = true;
                break;
            default:
                // Other items fall through to the superclass, whose result is returned unchanged.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


}
