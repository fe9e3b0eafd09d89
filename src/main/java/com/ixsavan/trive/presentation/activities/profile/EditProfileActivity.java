/*
 * Lets the signed-in user view and edit their profile. On create it binds the views, fetches the
 * profile and fills the form, then attaches watchers that restyle fields as the user types. Saving
 * checks the email, then the required fields, then (only while the password block is visible) the
 * passwords, and sends a PUT built from the current field text. The response refills the form and
 * either closes the screen or shows a wrong-old-password dialog. Password recovery sends the typed
 * email, and confirmed account deletion signs out of Facebook and Google, clears stored data and
 * the badge, resets Intercom and opens sign-up.
 */
package com.ixsavan.trive.presentation.activities.profile;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QEditText;
import com.framework.library.view.QTextView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.welmelio.storagemanager.Storage;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.profile.user.DeleteUserConnection;
import com.ixsavan.trive.data.connections.profile.user.GetUserConnection;
import com.ixsavan.trive.data.connections.profile.user.PutUserConnection;
import com.ixsavan.trive.data.connections.registration.ForgotPasswordConnection;
import com.ixsavan.trive.data.storage.StorageHelper;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.requests.profile.user.EditUserFactory;
import com.ixsavan.trive.domain.models.connection.requests.registration.forgotpassword.ForgotPasswordFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.registration.LoginResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.user.UserResponse;
import com.ixsavan.trive.domain.models.general.profile.user.User;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.domain.validators.Validator;
import com.ixsavan.trive.presentation.helpers.InputHelper;
import com.ixsavan.trive.presentation.navigation.FlowController;
import com.ixsavan.trive.presentation.views.DatePickerFragment;

import io.intercom.android.sdk.Intercom;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Edit Profile View. Here the user can edit his profile information
 */
public class EditProfileActivity extends EditInfoAbstractActivity implements GoogleApiClient.OnConnectionFailedListener {

    QTextView deleteAccountText;
    LinearLayout passwordParent;
    LinearLayout maleLayout, femaleLayout;
    View maleLine, femaleLine;
    QTextView maleText, femaleText;
    QTextView nameTitle, firstSurnameTitle, secondSurnameTitle, idTitle, genderTitle, phoneTitle, emailTitle, birthdateTitle;
    QTextView password1Title, password2Title;
    QEditText name, surname, secondSurname, identification, telephone, email, password, password2;
    QEditText birthdate;
    QTextView birthdateError;
    QTextView nameError, surnameError, secondSurnameError, idError, telephoneError, emailError, passwordError, passwordError2;

    QTextView show, show2;

    /**
     * Holds "male", "female" or stays empty if the user never taps a gender and the loaded profile
     * has no sex; sendData sends it unchanged.
     */
    @NonNull
    private String selectedGender = "";

    /**
     * Built when the field is initialised and handed to every DatePickerFragment in
     * showDatePicker, so each picked date reaches updateBirthdate.
     */
    @NonNull
    DatePickerDialog.OnDateSetListener onDateSetListener = createOnDateSetListener(date -> updateBirthdate(date));

    RelativeLayout parent;
    /**
     * Each flag tracks whether its password field is shown in clear text; a tap on show or show2
     * replaces it with the result of togglePassword.
     */
    boolean isPasswordShown, isPasswordShown2;
    QTextView recoverPassword;

    /**
     * Connected in onCreate; exitApp signs out of Google only if this client is connected by then.
     */
    GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.edit_profile_menu);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        // isPasswordShown2 is not reset here and starts from the boolean default of false.
        isPasswordShown = false;

        // Initialised here so LoginManager can log the user out in exitApp after an account
        // deletion.
        FacebookSdk.sdkInitialize(getApplicationContext(), () -> {});

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();

        // enableAutoManage ties the client to this activity's lifecycle and sends connection
        // failures to onConnectionFailed, which ignores them.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();

        // Views must be bound before the request, because its callbacks write straight into them.
        initViews();
        requestProfileInfo();
    }

    /**
     * Sends request to get user profile info
     */
    void requestProfileInfo() {
        // When offline, connectionError is shown and no request is made, so the form stays blank
        // and populateViews never attaches its watchers.
        if (!Common.isNetworkAvailable(this)) {
            connectionError();
            return;
        }

        new GetUserConnection(this, true, response -> onResponseGet(response)
                , error -> onErrorResponse(error))
                .request();
    }

    /**
     * Callback from GET request. Populates the profile information
     *
     * @param user
     */
    void onResponseGet(@Nullable UserResponse user) {
        // A null response is ignored and leaves the form empty.
        if (user != null) {
            populateViews(user);
        }
    }

    /**
     * Selects the user gender in the views
     *
     * @param user
     */
    void populateGender(@NonNull UserResponse user) {
        // Only the exact value "male" selects male; any other non-null value, such as "other",
        // shows female, and null leaves both options unstyled with no gender set.
        if (user.getUser().getSex() != null) {
            if (user.getUser().getSex().equals("male")) {
                selectMaleBlack();
            } else {
                selectFemaleBlack();
            }
        }
    }

    /**
     * Populates all views with the user
     * information obtained from the endpoint
     *
     * @param userResponse
     */
    void populateViews(@NonNull UserResponse userResponse) {
        if (userResponse.getUser() != null) {
            // The stored user name falls back from first name to first surname to second surname;
            // if all three are null or empty, the stored name is left as it was.
            if (userResponse.getUser().getFirstName() != null && !userResponse.getUser().getFirstName().isEmpty()) {
                UserStorage.saveUserName(userResponse.getUser().getFirstName());
            } else if (userResponse.getUser().getFirstLastName() != null && !userResponse.getUser().getFirstLastName().isEmpty()) {
                UserStorage.saveUserName(userResponse.getUser().getFirstLastName());
            } else if (userResponse.getUser().getSecondLastName() != null && !userResponse.getUser().getSecondLastName().isEmpty()) {
                UserStorage.saveUserName(userResponse.getUser().getSecondLastName());
            }
            // Stored whatever value the server returned, before the field is filled.
            UserStorage.saveEmail(userResponse.getUser().getEmail());

            name.setText(Common.parseUserInfoIntoField(userResponse.getUser().getFirstName()));
            surname.setText(Common.parseUserInfoIntoField(userResponse.getUser().getFirstLastName()));
            secondSurname.setText(Common.parseUserInfoIntoField(userResponse.getUser().getSecondLastName()));

            // The raw server birthdate goes through parseUserInfoIntoField and then
            // parseServerDate before it is shown.
            birthdate.setText(Common.parseServerDate(Common.parseUserInfoIntoField(userResponse.getUser().getBirthDate())));

            identification.setText(Common.parseUserInfoIntoField(userResponse.getUser().getIdNumber()));

            telephone.setText(Common.parseUserInfoIntoField(userResponse.getUser().getMobilePhone()));

            email.setText(Common.parseUserInfoIntoField(userResponse.getUser().getEmail()));

            populateGender(userResponse);

            // A validated password shows the password fields and hides the recovery link;
            // otherwise the reverse. saveEdit reads this visibility to decide whether to check
            // passwords.
            if (userResponse.getUser().isValidatedPassword()) {
                passwordParent.setVisibility(View.VISIBLE);
                recoverPassword.setVisibility(View.GONE);
            } else {
                passwordParent.setVisibility(View.GONE);
                recoverPassword.setVisibility(View.VISIBLE);
            }
        }

        // On the first fill these watchers are attached after the setText calls above, so the
        // loaded values do not trigger the blue styling. They run even when the response has no
        // user, and onResponsePut calls this method again after each save.
        name.addTextChangedListener(new FormTextWatcher(name, nameTitle, null));
        surname.addTextChangedListener(new FormTextWatcher(surname, firstSurnameTitle, null));
        secondSurname.addTextChangedListener(new FormTextWatcher(secondSurname, secondSurnameTitle, null));
        identification.addTextChangedListener(new FormTextWatcher(identification, idTitle, null));
        telephone.addTextChangedListener(new FormTextWatcher(telephone, phoneTitle, null));
        birthdate.addTextChangedListener(new FormTextWatcher(birthdate, birthdateTitle, null));
        // Only the email and password watchers get an error view, so only these fields clear an
        // error line while the user types.
        email.addTextChangedListener(new FormTextWatcher(email, emailTitle, emailError));
        password.addTextChangedListener(new FormTextWatcher(password, password1Title, passwordError));
        password2.addTextChangedListener(new FormTextWatcher(password2, password2Title, passwordError2));
    }

    /**
     * Styling and listener for password recovery
     */
    void setRecoverPassword() {
        // From API 24 the two-argument fromHtml with legacy mode is used; older versions fall back
        // to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recoverPassword.setText(Html.fromHtml(getString(R.string.reset_password_edit), Html.FROM_HTML_MODE_LEGACY));
        } else {
            recoverPassword.setText(Html.fromHtml(getString(R.string.reset_password_edit)));
        }

        // Recovery uses whatever is in the email field when tapped, not the email loaded from the
        // server.
        recoverPassword.setOnClickListener(v -> sendRecoverPassword());
    }

    /**
     * Styling and listener for account deletion
     */
    void setDeleteAccount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            deleteAccountText.setText(Html.fromHtml(getString(R.string.delete_account), Html.FROM_HTML_MODE_LEGACY));
        } else {
            deleteAccountText.setText(Html.fromHtml(getString(R.string.delete_account)));
        }

        // A tap only opens the confirmation dialog; nothing is sent until the user confirms.
        deleteAccountText.setOnClickListener(v -> showConfirmationDeleteAccount());
    }

    /**
     * Binds the views and adds listeners
     */
    private void initViews() {
        parent = findViewById(R.id.parent);
        InputHelper.setupUI(parent, this);

        deleteAccountText = findViewById(R.id.delete);

        show = findViewById(R.id.show);
        show2 = findViewById(R.id.show2);

        email = findViewById(R.id.email);
        emailError = findViewById(R.id.email_error_message);
        passwordError = findViewById(R.id.password_error_message);
        passwordError2 = findViewById(R.id.password_error_message2);
        password = findViewById(R.id.password);
        password2 = findViewById(R.id.password_confirm);

        name = findViewById(R.id.name);
        surname = findViewById(R.id.surname);
        secondSurname = findViewById(R.id.second_surname);
        birthdate = findViewById(R.id.birthdate);
        identification = findViewById(R.id.id_number);
        telephone = findViewById(R.id.phone_number);

        nameError = findViewById(R.id.name_error);
        surnameError = findViewById(R.id.surname_error);
        secondSurnameError = findViewById(R.id.second_surname_error);
        birthdateError = findViewById(R.id.birthdate_error);
        idError = findViewById(R.id.id_error);
        telephoneError = findViewById(R.id.phone_error);

        maleLine = findViewById(R.id.male_line);
        femaleLine = findViewById(R.id.female_line);
        maleText = findViewById(R.id.male);
        femaleText = findViewById(R.id.female);
        maleLayout = findViewById(R.id.male_layout);
        femaleLayout = findViewById(R.id.female_layout);
        passwordParent = findViewById(R.id.password_parent);
        recoverPassword = findViewById(R.id.recover_password);

        nameTitle = findViewById(R.id.name_title);
        firstSurnameTitle = findViewById(R.id.firstsurname_title);
        secondSurnameTitle = findViewById(R.id.secondsurname_title);
        idTitle = findViewById(R.id.id_title);
        phoneTitle = findViewById(R.id.phone_title);
        birthdateTitle = findViewById(R.id.birthdate_title);
        genderTitle = findViewById(R.id.gender_title);
        emailTitle = findViewById(R.id.email_title);
        password1Title = findViewById(R.id.password1_title);
        password2Title = findViewById(R.id.password2_title);

        // Both setup calls need recoverPassword and deleteAccountText, which are bound above.
        setRecoverPassword();
        setDeleteAccount();

        maleLayout.setOnClickListener(v -> selectMale());
        femaleLayout.setOnClickListener(v -> selectFemale());


        // show and show2 are null-checked, so layouts without these toggles still work.
        if (show != null) {
            // The returned state is stored back into the flag so the next tap toggles from the new
            // state.
            show.setOnClickListener(v -> isPasswordShown = togglePassword(isPasswordShown, password, show));
        }

        if (show2 != null) {
            show2.setOnClickListener(v -> isPasswordShown2 = togglePassword(isPasswordShown2, password2, show2));
        }

        // These validate on every keystroke. Once populateViews adds its FormTextWatcher to the
        // same field, that watcher runs after this one and clears the error text and resets the
        // colours this one sets.
        password.addTextChangedListener(new PasswordTextWatcher(password, passwordError, password1Title));
        password2.addTextChangedListener(new PasswordTextWatcher(password2, passwordError2, password2Title));

        // The email is checked when the field loses focus, and only if it is non-empty; an empty
        // email is caught later by saveEdit.
        email.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (!email.getText().toString().isEmpty()) {
                    validateEmail(email.getText().toString());
                }
            }
        });


        // Same blur check for each password field, so a field the user never typed in shows no
        // error.
        password.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (!password.getText().toString().isEmpty()) {
                    validatePassword(password.getText().toString(), passwordError, password, password1Title);
                }
            }
        });

        password2.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (!password2.getText().toString().isEmpty()) {
                    validatePassword(password2.getText().toString(), passwordError2, password2, password2Title);
                }
            }
        });

        birthdate.setOnClickListener(v -> showDatePicker());
    }

    /**
     * Retrieves data from input fields and sends
     * it to the forgot password endpoint to initiate
     * the password recovery process
     */
    private void sendRecoverPassword() {
        // The keyboard is hidden first so the result dialog or error is not covered.
        InputHelper.hideSoftKeyboard(this);
        // An invalid email only shows its error through validateEmail, and no request is sent.
        if (validateEmail(email.getText().toString())) {
            Map<String, String> forgotPasswordRequest = ForgotPasswordFactory.makeForgotPasswordPostRequest(email.getText().toString());
            new ForgotPasswordConnection(this, true, forgotPasswordRequest, response -> onResponseRecoverPassword(response),
                    error -> onErrorResponse(error)).request();
        }
    }

    /**
     * Callback from forgot password endpoint.
     * Shows an information dialog
     *
     * @param loginResponse
     */
    void onResponseRecoverPassword(LoginResponse loginResponse) {
        // The response body is not read; any success just shows an informational dialog whose
        // button only dismisses it.
        new AlertDialog.Builder(this)
                .setMessage(LanguageLoader.getInstance().get(this, R.string.recover_password_ok))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                })
                .show();
    }

    /**
     * Sets gender to male
     */
    private void selectMale() {
        // Unlike selectMaleBlack, this goes through updateSelectedGender, so the title and line
        // backgrounds also change.
        selectedGender = "male";
        updateSelectedGender();
    }

    /**
     * Sets gender to female
     */
    private void selectFemale() {
        selectedGender = "female";
        updateSelectedGender();
    }

    /**
     * Used when loading the profile: sets the gender and the alphas (1 for the chosen option, 0.2
     * for the other line, 0.4 for the other text) but leaves the title colour and line backgrounds
     * as they are.
     */
    private void selectMaleBlack() {
        selectedGender = "male";
        maleLine.setAlpha(1f);
        maleText.setAlpha(1f);
        femaleLine.setAlpha(0.2f);
        femaleText.setAlpha(0.4f);
    }

    private void selectFemaleBlack() {
        selectedGender = "female";
        femaleLine.setAlpha(1f);
        femaleText.setAlpha(1f);
        maleLine.setAlpha(0.2f);
        maleText.setAlpha(0.4f);
    }

    /**
     * Styling when male or female is selected
     */
    private void updateSelectedGender() {
        // Any tap on an option marks the gender title as filled in, in cool blue at full opacity.
        genderTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.cool_blue, null));
        genderTitle.setAlpha(1f);

        // Any value other than "male" takes the female branch; only selectMale and selectFemale
        // call this, so the value is always one of the two.
        if ("male".equals(selectedGender)) {
            maleLine.setAlpha(1f);
            maleText.setAlpha(1f);
            maleLine.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.line_translucent_coolblue, null));
            femaleLine.setAlpha(0.2f);
            femaleText.setAlpha(0.4f);
            femaleLine.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.line_dark, null));
        } else {
            femaleLine.setAlpha(1f);
            femaleText.setAlpha(1f);
            femaleLine.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.line_translucent_coolblue, null));
            maleLine.setAlpha(0.2f);
            maleText.setAlpha(0.4f);
            maleLine.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.line_dark, null));
        }
    }

    private void showDatePicker() {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setOnDateSetListener(onDateSetListener);
        // Shown through the support fragment manager with the tag "datePicker".
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Validates email
     *
     * @param emailTxt String containing email
     * @return boolean true if email is valid
     */
    boolean validateEmail(@NonNull String emailTxt) {
        boolean isValid = false;
        // Validator decides validity. An empty string gets the empty-field message, and any other
        // invalid text gets the format message.
        if (!Validator.isEmailValid(emailTxt)) {

            if (emailTxt.isEmpty()) {
                emailError.setText(LanguageLoader.getInstance().get(this, R.string.email_cant_be_empty));
            } else {
                emailError.setText(LanguageLoader.getInstance().get(this, R.string.email_error));
            }
            emailError.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rosy_pink, null));
            emailTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rosy_pink, null));
            email.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_red);
        } else {
            // On success the error text is cleared and the title and underline turn blue; the
            // error text colour is left as it was.
            emailError.setText("");
            emailTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.cool_blue, null));
            email.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_coolblue);
            isValid = true;
        }
        return isValid;
    }

    /**
     * Validates password
     *
     * @param password String containing password
     * @return boolean true if password is valid
     */
    boolean validatePassword(@Nullable String password, @NonNull QTextView passwordError, @NonNull QEditText passwordET, @NonNull QTextView passwordTitle) {
        boolean isValid = false;
        // Validator decides validity. Null or empty input gets the empty-field message, and
        // anything else invalid gets the password-format message.
        if (!Validator.isPasswordValid(password)) {
            if (password != null && password.length() > 0) {
                passwordError.setText(LanguageLoader.getInstance().get(this, R.string.password_error));
            } else {
                passwordError.setText(LanguageLoader.getInstance().get(this, R.string.error_empty_field));
            }

            passwordError.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rosy_pink, null));
            passwordTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rosy_pink, null));
            passwordET.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_red);
        } else {
            // On success only the error text is cleared; the title and underline keep their
            // current colours.
            passwordError.setText("");
            isValid = true;
        }
        return isValid;
    }

    /**
     * Validates field
     *
     * @param field      String containing field value
     * @param fieldError QTextView containing the error
     * @return boolean true if field is valid (not empty)
     */
    boolean validateField(@Nullable String field, @NonNull QTextView fieldError, @NonNull QEditText fieldET, @NonNull QTextView fieldTitle) {
        boolean isValid = false;
        // Only emptiness is checked, so a value of just spaces counts as valid.
        if (field != null && field.length() > 0) {
            fieldError.setText("");
            isValid = true;
        } else {
            fieldError.setText(LanguageLoader.getInstance().get(this, R.string.error_empty_field));
            fieldError.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rosy_pink, null));
            fieldTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rosy_pink, null));
            fieldET.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_red);
        }
        return isValid;
    }

    /**
     * Protected TextWatcher. Turn blue the view
     * when text is typed
     */
    protected class FormTextWatcher implements TextWatcher {
        QEditText field;
        QTextView fieldTitle;
        QTextView fieldError;

        public FormTextWatcher(QEditText field, QTextView fieldTitle, QTextView fieldError) {
            this.field = field;
            this.fieldTitle = fieldTitle;
            this.fieldError = fieldError;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setBlueColor(field, fieldTitle);

            if (fieldError != null) {
                fieldError.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Abstract TextWatcher
     */
    protected class AbstractTextWatcher implements TextWatcher {

        QEditText password;

        QTextView passwordError;
        QTextView passwordTitle;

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

    /**
     * TextWatcher used for password input fields
     */
    class PasswordTextWatcher extends AbstractTextWatcher {

        protected PasswordTextWatcher(QEditText password, QTextView passwordError, QTextView passwordTitle) {
            this.password = password;
            this.passwordError = passwordError;
            this.passwordTitle = passwordTitle;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field's current text instead of the CharSequence passed in, and
            // revalidates on every change.
            validatePassword(password.getText().toString(), passwordError, password, passwordTitle);
        }
    }

    /**
     * Failures are ignored; exitApp copes by checking isConnected before signing out.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Styling when the field has been filled
     *
     * @param field
     * @param fieldTitle
     */
    void setBlueColor(@Nullable QEditText field, @Nullable QTextView fieldTitle) {
        // Both arguments may be null and each is styled on its own, so FormTextWatcher can pass a
        // missing title safely.
        if (field != null) {
            field.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_coolblue);
        }
        if (fieldTitle != null) {
            fieldTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.cool_blue, null));
            fieldTitle.setAlpha(1f);
        }
    }

    /**
     * Shows confirmation delete dialog
     */
    private void showDeletedAccount() {
        // The dialog cannot be cancelled, so its only button, which resets the app, is the only
        // way out once the account is gone.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(LanguageLoader.getInstance().get(this, R.string.success_delete_account_title))
                .setMessage(LanguageLoader.getInstance().get(this, R.string.success_delete_account_text))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    exitApp();
                })
                .show();
    }

    /**
     * Reset the application because the account
     * has been deleted
     */
    private void exitApp() {

        // Logout and sign out from Facebook and Google
        LoginManager.getInstance().logOut();
        // Sign-out is skipped when the client never connected, so a failed Google connection does
        // not block the reset.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }

        // Clear storage
        UserStorage.clearPreferences();

        // A null storage is skipped and the rest of the cleanup still runs.
        Storage storage = StorageHelper.getStorage();
        if (storage != null) {
            storage.clear();
        }

        // Reset badge counter
        try {
            // Exceptions from the badge library are logged so they do not stop the Intercom reset
            // and the navigation after it.
            ShortcutBadger.applyCount(this, 0);
        } catch (Exception e) {
            Logger.log(e, this);
        }

        Intercom.client().reset();

        // Opens the sign-up screen once all local session data above has been cleared.
        FlowController.startActivity(this, FlowController.Activities.SIGNUP, true, null, true, null);
    }

    /**
     * Shows user confirmation to delete account
     */
    private void showConfirmationDeleteAccount() {
        new AlertDialog.Builder(this)
                .setTitle(LanguageLoader.getInstance().get(this, R.string.delete_account_title))
                .setMessage(LanguageLoader.getInstance().get(this, R.string.delete_account_text))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    // Only the positive answer sends the delete request; the negative button just
                    // closes the dialog.
                    deleteAccount();
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    // closes dialog
                })
                .show();
    }

    /**
     * Sends request to Delete endpoint
     */
    void deleteAccount() {
        new DeleteUserConnection(this, true, response -> {
            // A null success response shows nothing, and the user stays on this screen.
            if (response != null) showDeletedAccount();
        }, error -> onErrorResponse(error))
                .request();
    }

    /**
     * Updates views after birthdate is selected
     *
     * @param myCalendar
     */
    void updateBirthdate(Calendar myCalendar) {
        // Example: a Calendar set to 5 March 1990 (month index 2) becomes "05/03/1990".
        String myFormat = "dd/MM/yyyy";

        // Locale.US keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        birthdate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Validates data and sends it to server
     */
    @Override
    protected void saveEdit() {
        // The email is checked first; if it is invalid, focus moves there and no other field is
        // validated or sent.
        if (validateEmail(email.getText().toString())) {
            // validateAllFields checks every required field before returning, so all the
            // empty-field errors show at once.
            if (validateAllFields()) {
                // Passwords are checked only when the password block is visible, which is when the
                // loaded user has a validated password.
                if (passwordParent.getVisibility() == View.VISIBLE) {
                    // An empty first password skips both checks. The second is checked only when
                    // both are filled; for example, a valid first password with an empty second
                    // goes straight to sendData.
                    if (!password.getText().toString().isEmpty() && !validatePassword(password.getText().toString(), passwordError, password, password1Title)) {
                        password.requestFocus();
                    } else if (!password.getText().toString().isEmpty() && !password2.getText().toString().isEmpty() && !validatePassword(password2.getText().toString(), passwordError2, password2, password2Title)) {
                        password2.requestFocus();
                    } else {
                        sendData();
                    }
                } else {
                    sendData();
                }
            }
        } else {
            email.requestFocus();
        }

    }

    /**
     * Sets data in request
     */
    void sendData() {
        // A new User is built from the current field text, so fields the user cleared are sent as
        // empty strings.
        User user = new User();

        user.setFirstName(name.getText().toString());
        user.setFirstLastName(surname.getText().toString());
        user.setSecondLastName(secondSurname.getText().toString());
        user.setBirthDate(birthdate.getText().toString());
        user.setSex(selectedGender);
        user.setIdNumber(identification.getText().toString());
        user.setMobilePhone(telephone.getText().toString());
        user.setEmail(email.getText().toString());

        // Both passwords go to the factory even when empty, and the factory decides what goes into
        // the request.
        Map<String, String> profileParams = EditUserFactory.makeEditUserPostRequest(user, password.getText().toString(), password2.getText().toString());

        new PutUserConnection(this, true, profileParams, response -> onResponsePut(response),
                error -> onErrorResponse(error))
                .request();
    }

    /**
     * Validate data
     *
     * @return
     */
    private boolean validateAllFields() {
        boolean result = true;

        // Every check runs even after one fails, and each failure requests focus, so the last
        // failing field keeps it; for example, if the name and phone are both empty, the phone
        // field ends up focused.
        if (!validateField(name.getText().toString(), nameError, name, nameTitle)) {
            name.requestFocus();
            result = false;
        }
        if (!validateField(surname.getText().toString(), surnameError, surname, firstSurnameTitle)) {
            surname.requestFocus();
            result = false;
        }
        if (!validateField(secondSurname.getText().toString(), secondSurnameError, secondSurname, secondSurnameTitle)) {
            secondSurname.requestFocus();
            result = false;
        }
        if (!validateField(birthdate.getText().toString(), birthdateError, birthdate, birthdateTitle)) {
            birthdate.requestFocus();
            result = false;
        }
        if (!validateField(identification.getText().toString(), idError, identification, idTitle)) {
            identification.requestFocus();
            result = false;
        }
        if (!validateField(telephone.getText().toString(), telephoneError, telephone, phoneTitle)) {
            telephone.requestFocus();
            result = false;
        }
        return result;
    }

    /**
     * Callback from PUT request. Update the views
     * and shows success message if request is OK
     *
     * @param userResponse
     */
    void onResponsePut(@Nullable UserResponse userResponse) {
        // A null response is ignored. Otherwise the form is refilled with the server's data before
        // the error code is read.
        if (userResponse != null) {
            populateViews(userResponse);
            // Only an error code of 0 counts as success; any other value is reported as a wrong
            // old password.
            if (userResponse.getError() == 0) {
                successEdit();
            } else {
                showWrongPassword();
            }
        }
    }

    /**
     * Popup based on request error
     */
    void showWrongPassword() {
        {
            // The dialog only dismisses, so the user stays on the form to retry.
            new AlertDialog.Builder(this)
                    .setMessage(LanguageLoader.getInstance().get(this, R.string.wrong_old_password))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        // continue
                    })
                    .show();
        }

    }

    /**
     * Message to confirm users that the data
     * has been updates and redirects to previous screen
     */
    void successEdit() {
        // A short toast confirms the save, then finish returns to the previous screen.
        Toast.makeText(this, R.string.profile_saved_correctly, Toast.LENGTH_SHORT).show();
        finish();
    }
}
