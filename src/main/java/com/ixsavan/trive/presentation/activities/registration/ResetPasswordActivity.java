/*
 * Lets the user ask for a password reset by email. onCreate sets up a full-screen layout and a
 * toolbar with only a back arrow, then initViews wires the email field and the reset button.
 * Tapping reset runs sendResetPassword, which validates the email, builds the request parameters
 * from the field text and sends a ForgotPasswordConnection. A success reaches onResponse, which
 * hides the keyboard and shows a confirmation dialog whose button closes the screen; errors go to
 * the inherited onErrorResponse.
 */
package com.ixsavan.trive.presentation.activities.registration;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QEditText;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.registration.ForgotPasswordConnection;
import com.ixsavan.trive.domain.models.connection.requests.registration.forgotpassword.ForgotPasswordFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.registration.LoginResponse;
import com.ixsavan.trive.domain.validators.Validator;
import com.ixsavan.trive.presentation.helpers.InputHelper;

import java.util.Map;

public class ResetPasswordActivity extends RegistrationAbstractActivity {

    private QEditText user;
    private QTextView reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, the layout is drawn behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_reset_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            // An empty title leaves the toolbar showing only the back arrow.
            getSupportActionBar().setTitle("");
        }

        initViews();
    }

    void initViews() {
        user = findViewById(R.id.user);
        reset = findViewById(R.id.reset);
        // errorEmail is an inherited field; it must be set before the listeners and the validator
        // use it.
        errorEmail = findViewById(R.id.email_error_message);

        // If either view is missing from the layout, no listeners are attached and the button does
        // nothing.
        if (user == null || reset == null) return;

        reset.setOnClickListener(view -> sendResetPassword());

        setOnFocusChangeListeners();

        setTextChangeListeners(user, reset, errorEmail);

        linkActionDone(user, reset);
    }

    void setOnFocusChangeListeners() {
        user.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                user.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
            } else {
                // On losing focus, the underline dims only when the field is empty, so a filled
                // field keeps the white line.
                if (user.getText().toString().length() <= 0)
                    user.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_white);
            }
        });
    }

    void sendResetPassword() {

        // The inherited text listeners receive this button, so its enabled state gates sending
        // here too.
        if (!reset.isEnabled()) return;

        // Validation gets the error view and this context; a failing check stops before any
        // request is built.
        if(!Validator.validateEmailField(user, errorEmail, this)) return;

        final Map<String, String> forgotPasswordParams =
                ForgotPasswordFactory.makeForgotPasswordPostRequest(user.getText().toString());

        // A success response goes to onResponse. Failures are passed to onErrorResponse.
        new ForgotPasswordConnection(this, true, forgotPasswordParams, response -> onResponse(response), error -> onErrorResponse(error)).request();
    }

    @Override
    public void onResponse(LoginResponse response) {

        // The keyboard is hidden first so it does not cover the dialog.
        InputHelper.hideSoftKeyboard(this);

        // Confirms the reset email; pressing the positive button finishes the activity and returns
        // to the previous screen.
        new AlertDialog.Builder(this)
                .setMessage(LanguageLoader.getInstance().get(this, R.string.recover_password_ok))
                .setPositiveButton(android.R.string.yes,
                        (dialog, which) -> ResetPasswordActivity.this.finish())
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        boolean result;

        // The toolbar back arrow simply finishes this activity rather than navigating to a parent
        // screen.
        if (item.getItemId() == android.R.id.home) {
            result = true;
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
