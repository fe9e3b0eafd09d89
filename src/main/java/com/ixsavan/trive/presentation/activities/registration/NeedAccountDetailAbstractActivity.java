/*
 * Looks up the email, password, login, error and forgot-password views shared by account screens
 * and wires them to the helpers inherited from RegistrationAbstractActivity: focus styling, text
 * watchers that clear errors and enable login, and the keyboard done action. initViews must run
 * after the layout is set, or findViewById finds nothing and no listener is attached.
 */
package com.ixsavan.trive.presentation.activities.registration;

import android.widget.LinearLayout;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.views.CustomEditText;

public abstract class NeedAccountDetailAbstractActivity extends SocialNetworkActivity {

    protected CustomEditText user;

    protected CustomEditText password;

    protected QTextView forgotPassword;

    /**
     * Holds whether the password is currently visible; togglePassword returns the new state and
     * the click lambda stores it back here.
     */
    private boolean isPasswordShown;

    /**
     * Instantiate views
     */
    protected void initViews() {
        //instantiate view
        user = findViewById(R.id.user);
        password = findViewById(R.id.password);
        // The inherited login button is the view with id signup in these layouts.
        super.login = findViewById(R.id.signup);
        super.errorEmail = findViewById(R.id.email_error_message);
        super.errorPassword = findViewById(R.id.password_error_message);
        forgotPassword = findViewById(R.id.forgot_password);

        final LinearLayout topLayout = findViewById(R.id.top_layout);

        //check not null
        if ((user != null) && (password != null) && (super.login != null)) {
            user.setTopView(topLayout);
            password.setTopView(topLayout);

            setOnFocusChangeListeners(user, password, topLayout);
            //set listener for validate field
            setTextChangeListeners(user, password, super.errorEmail, super.errorPassword);
            //link the action done of the password field to the login button
            linkActionDone(password, super.login);
            //instantiate view
            final QTextView show = findViewById(R.id.show);

            if (show != null) {
                show.setOnClickListener(v -> isPasswordShown = togglePassword(isPasswordShown, password, show));
            }

            //initialize the field
            isPasswordShown = false;
        }
    }
}
