/*
 * Sign-up screen that offers Facebook, Google and email sign-up, with an optional MODEL extra and
 * a FROM_DRAWER flag. onCreate sets up both social sign-ins and the inherited views, then reads
 * the extras. performSignUp validates the fields, records the email in the inherited field and
 * sends a SignupConnection. goToMainActivity opens LIVE_VIDEO_CALL with the model, or finishes
 * when there is none. Back and up both return to LIVE_VIDEO_ANON_ONTIME when a model is present.
 */
package com.ixsavan.trive.presentation.activities.registration;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.registration.SignupConnection;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.requests.registration.signup.SignupRequestFactory;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.domain.validators.Validator;
import com.ixsavan.trive.presentation.navigation.FlowController;

import java.util.Map;

public class SignUpFromNavigationActivity extends NeedAccountDetailAbstractActivity {

    private ModelAbstract model;
    private boolean fromDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.activity_sign_up_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            getSupportActionBar().setTitle("");
        }
        super.initFacebook();
        super.initGoogle();
        initViews();
        // Email sign-up is routed to this class's performSignUp.
        login.setOnClickListener(v -> performSignUp());
        try {
            // The model is read as ModelAbstract first; if that throws it is retried as Model, and
            // a second failure finishes the screen. With no extras at all both reads throw, so the
            // screen closes. When extras exist but hold no MODEL, model is null and the screen
            // stays open.
            model = (ModelAbstract) getIntent().getExtras().getSerializable("MODEL");
        }
        catch (Exception e) {
            Logger.log(e, this);
            try {
                model = (Model) getIntent().getExtras().getSerializable("MODEL");
            }
            catch (Exception e1) {
                Logger.log(e1, this);
                finish();
            }
        }
        try {
            // A missing extra leaves fromDrawer false.
            fromDrawer = getIntent().getExtras().getBoolean("FROM_DRAWER");
        }
        catch (Exception e) {
            Logger.log(e, this);
        }
    }

    @Override
    void goToMainActivity() {
        // Without a model there is no call to open, so the screen just closes.
        if (model == null)
            finish();
        else {
            Bundle bundle = new Bundle();
            // The same model is handed on to the call screen.
            bundle.putSerializable("MODEL", model);
            FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_CALL, true, bundle, false, null);
        }
    }

    void performSignUp() {
        if (login.isEnabled() && Validator.validateEmailField(user, errorEmail, this) && Validator.validatePasswordField(password, errorPassword, this)) {
            // The email is copied into the inherited field before the request is sent.
            email = user.getText().toString();
            Map<String, String> signup = SignupRequestFactory.makeSignupPostRequest(user.getText().toString(), password.getText().toString());
            new SignupConnection(this, true, signup, signupResponse -> this.onResponse(signupResponse), this::onErrorResponse).request();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to LIVE_VIDEO_ANON_ONTIME with the model only when there is one and the screen was not
        // opened from the drawer. Otherwise it finishes.
        if (model != null && !fromDrawer) {
            Bundle b = new Bundle();
            b.putSerializable("MODEL", model);
            FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_ONTIME, true, b, false, null);
        } else
            finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button differs from back when there is no model: outside the drawer it goes
            // to SIGNUP instead of finishing.
            if (model == null) {
                if (!fromDrawer)
                    FlowController.startActivity(this, FlowController.Activities.SIGNUP, true, null, true, null);
                else
                    finish();
            } else {
                Bundle b = new Bundle();
                b.putSerializable("MODEL", model);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_ONTIME, true, b, false, null);
            }
            // Every up branch consumes the event, so super never sees it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
