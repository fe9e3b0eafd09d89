/*
 * Shows the sign-up entry screen, offering login, email sign-up, skipping to home, and the
 * Facebook and Google sign-in the parent class sets up. A boolean extra read in onCreate into
 * liveVideoNotOnTime switches the screen into a mode with a close button and no skip option. In
 * that mode the child screens are started for a result, and back, goToMainActivity and a
 * successful child result all finish this activity. In the normal mode the child screens are
 * started directly.
 */
package com.ixsavan.trive.presentation.activities.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.presentation.navigation.FlowController;

public class SignUpActivity extends SocialNetworkActivity {

    private boolean liveVideoNotOnTime;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialized before the layout and before initFacebook runs; the
        // completion callback does nothing.
        FacebookSdk.sdkInitialize(getApplicationContext(), () -> {});

        setContentView(R.layout.activity_sign_up);

        try {
            // If the intent has no extras, this throws, the exception is logged and the flag stays
            // false.
            liveVideoNotOnTime = getIntent().getExtras().getBoolean("LIVE_VIDEO_NOTONTIME");
            if (liveVideoNotOnTime) {
                findViewById(R.id.close).setVisibility(View.VISIBLE);
                findViewById(R.id.close).setOnClickListener(v -> finish());
            } else {
                findViewById(R.id.close).setVisibility(View.GONE);
            }
        } catch (Exception ex){
            Logger.log(ex, this);
        }

        // Runs after the flag is read, because initViews uses it to hide skip.
        initViews();

        super.initFacebook();

        super.initGoogle();
    }

    void initViews() {

        LinearLayout login = findViewById(R.id.action_login);

        if (login != null) {
            login.setOnClickListener(v -> goToLogin());
        }

        QTextView signUpEmail = findViewById(R.id.signup_email);

        if (signUpEmail != null) {
            signUpEmail.setOnClickListener(v -> goToSignUpEmail());
        }

        QTextView skip = findViewById(R.id.skip);
        if (liveVideoNotOnTime) skip.setVisibility(View.GONE);

        if (skip != null) {
            skip.setOnClickListener(v -> skip());
        }
    }

    void skip() {
        FlowController.startActivity(this, FlowController.Activities.HOME, true, null, true, null);
    }

    void goToLogin() {
        if (liveVideoNotOnTime) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("LIVE_VIDEO_NOTONTIME", true);
            // Request code 102 is the one onActivityResult checks to close this screen on success.
            FlowController.startActivityForResult(this, FlowController.Activities.LOGIN, 102, bundle, null);
        } else {
            FlowController.startActivity(this, FlowController.Activities.LOGIN, true, null, false, null);
        }
    }

    void goToSignUpEmail() {
        if (liveVideoNotOnTime) {
            Bundle bundle = new Bundle();
            // Inside this branch the flag is always true.
            bundle.putBoolean("LIVE_VIDEO_NOTONTIME", liveVideoNotOnTime);
            FlowController.startActivityForResult(this, FlowController.Activities.SIGNUP_MAIL, 102, bundle, null);
        } else {
            FlowController.startActivity(this, FlowController.Activities.SIGNUP_MAIL, true, null, false, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful login or email sign-up started in the flagged mode is passed on as success
        // to this screen's caller.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

        // Still called, so results with other request codes reach the parent class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In the flagged mode back just closes this screen without the parent's back handling.
        if (liveVideoNotOnTime) finish();
        else super.onBackPressed();
    }

    @Override
    void goToMainActivity() {
        if (liveVideoNotOnTime) {
            // Reports success to the caller instead of opening the main flow.
            setResult(RESULT_OK);
            finish();
        } else super.goToMainActivity();
    }
}
