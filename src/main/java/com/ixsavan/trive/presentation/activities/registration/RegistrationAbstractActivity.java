/*
 * Shared base for the email and password screens: it styles the fields' underlines on focus and
 * text change, enables the login or reset button only while the required fields are non-empty, and
 * turns failed server responses into messages under the fields. Subclasses must assign login
 * before any login watcher fires, since checkLoginButtonEnabled uses it without a null check,
 * while errorEmail and errorPassword may stay null. onErrorResponse hands a 401 with a body to
 * FlowController.unauthorizedToken, then parses the error text with Gson first as a signup error
 * and then as a login error. Any edit in a field clears both messages, so a server error stays
 * visible only until the next keystroke.
 */
package com.ixsavan.trive.presentation.activities.registration;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.framework.library.view.QEditText;
import com.framework.library.view.QTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.responses.error.login.LoginErrorMessage;
import com.ixsavan.trive.domain.models.connection.responses.error.signup.SignupError;
import com.ixsavan.trive.domain.models.connection.responses.error.signup.SignupErrorMessage;
import com.ixsavan.trive.domain.models.connection.responses.success.registration.LoginResponse;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.navigation.FlowController;

import java.net.HttpURLConnection;

public abstract class RegistrationAbstractActivity extends AbstractActivity implements Response.Listener<LoginResponse>,
        Response.ErrorListener {

    /**
     * Enabled and restyled by checkLoginButtonEnabled on every edit of either field.
     */
    protected QTextView login;

    /**
     * May be null; every writer checks before setting text.
     */
    protected QTextView errorEmail;

    protected QTextView errorPassword;

    /**
     * Both fields share one focus rule; topLayout may be null and is checked in checkFocus.
     */
    void setOnFocusChangeListeners(@NonNull QEditText user, @NonNull QEditText password, @Nullable View topLayout) {
        user.setOnFocusChangeListener((v, hasFocus) -> checkFocus(hasFocus, user, topLayout));
        password.setOnFocusChangeListener((v, hasFocus) -> checkFocus(hasFocus, password, topLayout));
    }

    /**
     * Gaining focus always gives a white underline and hides topLayout, which nothing here shows
     * again; losing focus dims the line only when the field is empty, so a filled field keeps its
     * white line.
     */
    void checkFocus(boolean hasFocus, QEditText editText, View topLayout) {
        if (hasFocus) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);

            if (topLayout != null) {
                topLayout.setVisibility(View.GONE);
            }
        } else {
            if (editText.getText().toString().length() <= 0) {
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_white);
            }
        }
    }

    /**
     * Set listeners for the field email and password.

     * @param user - field email
     * @param password - field password
     */
    void setTextChangeListeners(@NonNull QEditText user, @NonNull QEditText password, QTextView emailError,
                                QTextView passwordError) {
        // Each field gets its own watcher, but both watchers receive both fields because the
        // button check needs both texts.
        user.addTextChangedListener(new EmailTextWatcher(user, password, emailError, passwordError));
        password.addTextChangedListener(new PasswordTextWatcher(user, password, emailError, passwordError));
    }

    /**
     * Set listener for the email field that enables the reset button.
     * @param user - field email
     */
    void setTextChangeListeners(@NonNull QEditText user, QTextView reset, QTextView emailError) {
        // Overload for the reset screen, where only the email field drives the button.
        user.addTextChangedListener(new ResetPasswordTextWatcher(user, reset, emailError));
    }

    /**
     * Enable the login button only if both fields contain at least one char
     */
    protected void checkLoginButtonEnabled(@NonNull QEditText user, @NonNull QEditText password) {
        // Text is not trimmed, so a single space counts: "a" and " " enable the button, while "a"
        // and "" disable it.
        if ((user.getText().toString().length() > 0) && (password.getText().toString().length() > 0)) {
            login.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_ripple, null));
            login.setEnabled(true);
        } else {
            login.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_transparent_ripple, null));
            login.setEnabled(false);
        }
    }

    /**
     * Launched when response was not successful.
     * This invoke parseError methods. First try to convert the JSON to SignupErrorMessage than tries to convert the JSON
     * to LoginErrorMessage
     * @param error - error data received
     * @see SignupErrorMessage
     * @see LoginErrorMessage
     */
    @Override
    public void onErrorResponse(@NonNull VolleyError error) {
        // Volley leaves networkResponse null when no response arrived, so the 401 check is skipped
        // then.
        final NetworkResponse networkResponse = error.networkResponse;

        if ((networkResponse != null) && (networkResponse.data != null)) {
            // The 401 branch does not return, so the message parsing below still runs afterwards.
            if (networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Logger.log("Unauthorized!");

                FlowController.unauthorizedToken(this);
            }
        }

        // The JSON is read from the error's message, not from the response body; with no message
        // nothing is shown.
        if (error.getMessage() != null) {
            final String json = error.getMessage();
            Logger.log(json);

            final Gson gson = new Gson();

            try {
                // The login form is tried only if this parse throws, that is, when the JSON's
                // shape conflicts with SignupErrorMessage.
                final SignupErrorMessage registrationError = gson.fromJson(json, SignupErrorMessage.class);
                parseError(registrationError);
            } catch (JsonSyntaxException | IllegalStateException e) {
                // Either exception means the text does not fit SignupErrorMessage.
                Logger.log(e, this);
                //try to elaborate json
                try {
                    final LoginErrorMessage loginErrorMessage = gson.fromJson(json, LoginErrorMessage.class);
                    parseError(loginErrorMessage);
                } catch (JsonSyntaxException | IllegalStateException ex) {
                    // Text that fits neither class is only logged, leaving the error views
                    // unchanged.
                    Logger.log(ex, this);
                }
            }
        }
    }

    /**
     * Only the first message of each list is shown: an email list of "taken" and "invalid" shows
     * "taken".
     */
    void parseError(@Nullable SignupErrorMessage signupErrorMessage) {
        if (signupErrorMessage != null) {
            //if exists SignupError
            final SignupError signupError = signupErrorMessage.getSignupError();

            if (signupError != null) {
                if ((signupError.getEmail() != null) && (!signupError.getEmail().isEmpty()) && (errorEmail != null)) {
                    errorEmail.setText(signupError.getEmail().get(0));
                }

                if ((signupError.getPassword() != null) && (!signupError.getPassword().isEmpty()) && (errorPassword != null)) {
                    errorPassword.setText(signupError.getPassword().get(0));
                }
            }
        }
    }

    /**
     * A login error is always shown under the email field, whichever field was wrong.
     */
    void parseError(@Nullable LoginErrorMessage loginErrorMessage) {
        if ((loginErrorMessage != null) && (loginErrorMessage.getErrorMessage() != null) && (errorEmail != null)) {
            Logger.log(loginErrorMessage.getErrorMessage());
            errorEmail.setText(loginErrorMessage.getErrorMessage());
        }
    }

    /**
     * Abstract TextWatcher - it manage editText's layout
     */
    protected class AbstractTextWatcher implements TextWatcher {
        /**
         * Subclass constructors fill these fields; reset is set only by ResetPasswordTextWatcher,
         * and password only by the two login watchers.
         */
        QEditText user;
        QEditText password;
        QTextView emailError;
        QTextView passwordError;
        QTextView reset;

        /**
         * Empty defaults so each subclass overrides only onTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    protected class EmailTextWatcher extends AbstractTextWatcher {

        protected EmailTextWatcher(QEditText user, QEditText password, QTextView emailError, QTextView passwordError) {
            super();

            this.user = user;
            this.password = password;
            this.emailError = emailError;
            this.passwordError = passwordError;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is the number of characters this edit inserted, not the field's length, so a
            // deletion made while the field lacks focus takes the dimmed branch.
            if ((count <= 0) && (!super.user.hasFocus())) {
                super.user.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_white);
            } else {
                super.user.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
            }

            // Re-evaluated after every edit so the button tracks both fields together.
            checkLoginButtonEnabled(super.user, super.password);

            // Clearing both messages hides any stale server error once the user edits.
            if (emailError != null) {
                emailError.setText("");
            }

            if (passwordError != null) {
                passwordError.setText("");
            }
        }
    }

    //TextWatcher for the password field
    protected class PasswordTextWatcher extends AbstractTextWatcher {

        protected PasswordTextWatcher(QEditText user, QEditText password, QTextView emailError, QTextView passwordError) {
            super();

            this.user = user;
            this.password = password;
            this.emailError = emailError;
            this.passwordError = passwordError;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Unlike the email watcher, this reads the field's full length, so an unfocused field
            // with text keeps its white line.
            if ((super.password.getText().toString().length() <= 0) && (!super.password.hasFocus())) {
                super.password.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_white);
            } else {
                super.password.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
            }

            // The same check as the email watcher runs here, so editing either field can toggle
            // the button.
            checkLoginButtonEnabled(super.user, super.password);

            if (emailError != null) {
                emailError.setText("");
            }

            if (passwordError != null) {
                passwordError.setText("");
            }
        }
    }

    /**
     * Drives the reset button from the email field alone; reset must be non-null because it is
     * used without a check.
     */
    protected class ResetPasswordTextWatcher extends AbstractTextWatcher {

        protected ResetPasswordTextWatcher(QEditText user, QTextView reset, QTextView emailError) {
            super();
            this.user = user;
            this.reset = reset;
            this.emailError = emailError;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field disables the reset button, which is styled together with the
            // underline.
            if (super.user.getText().toString().length() <= 0) {
                // Empty field: dimmed line and a transparent, disabled reset button.
                super.user.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_white);
                super.reset.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_transparent_ripple, null));
                super.reset.setEnabled(false);
            } else {
                super.user.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
                super.reset.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_ripple, null));
                super.reset.setEnabled(true);
            }

            // Typing clears the email error so a previous server message disappears.
            if (emailError != null) {
                emailError.setText("");
            }
        }
    }
}
