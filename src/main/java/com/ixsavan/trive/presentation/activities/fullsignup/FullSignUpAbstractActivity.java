/*
 * Base screen for the full sign-up forms: it sets up a toolbar whose close icon finishes the
 * activity, binds the name, phone and address fields, and wires a places autocomplete onto the
 * street field. Text watchers and suggestion picks feed checkButtonEnabled, which combines the
 * inherited form checks with the isAutocomplete flag and dims or restores the save view through
 * enableButtonNext. Subclasses can prefill fields from a UserResponse or an Address and call
 * showCauses to explain why the form is not complete. Fields stay null until initViews runs, so it
 * must come before any of the populate or check methods.
 */
package com.ixsavan.trive.presentation.activities.fullsignup;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QEditText;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.models.connection.responses.success.user.UserResponse;
import com.ixsavan.trive.domain.models.general.places.AutocompletePlace;
import com.ixsavan.trive.domain.models.general.profile.address.Address;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.activities.FormAbstractActivity;
import com.ixsavan.trive.presentation.adapters.GooglePlacesAutocompleteAdapter;
import com.ixsavan.trive.presentation.helpers.InputHelper;

import java.util.ArrayList;

public abstract class FullSignUpAbstractActivity extends FormAbstractActivity {

    /**
     * Mirrors the last value given to enableButtonNext, so subclasses can read it; the save view
     * itself is only dimmed, not disabled.
     */
    protected boolean enableNextAction;

    RelativeLayout parent;

    QEditText name;
    QEditText firstSurname;
    QEditText secondSurname;
    QEditText phone;

    AutoCompleteTextView notificationAddress;
    QEditText addressNumber;
    QEditText addressFloor;
    QEditText addressCP;
    QEditText addressComplement;

    QTextView save;


    /**
     * The home button is given a close icon and a blank title; tapping it reaches
     * onOptionsItemSelected, which finishes the activity.
     */
    protected void initActivity() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            getSupportActionBar().setTitle("");
        }
    }

    /**
     * Every field reference is assigned here, so populateUserData, populateUserAddress,
     * checkButtonEnabled and showCauses rely on this having run first.
     */
    protected void initViews() {

        parent = findViewById(R.id.parent);
        InputHelper.setupUI(parent, this);

        name = findViewById(R.id.name);
        firstSurname = findViewById(R.id.surname);
        secondSurname = findViewById(R.id.second_surname);
        phone = findViewById(R.id.phone_number);

        notificationAddress = findViewById(R.id.notification_address);
        addressNumber = findViewById(R.id.address_number);
        addressFloor = findViewById(R.id.address_floor);
        addressCP = findViewById(R.id.address_cp);
        addressComplement = findViewById(R.id.address_street_complement);

        notificationAddress.setHint(LanguageLoader.getInstance().get(this, R.string.address_street));
        Typeface myFont = Typeface.createFromAsset(getAssets(), "CircularBook.otf");
        notificationAddress.setTypeface(myFont);
        GooglePlacesAutocompleteAdapter googlePlacesAutocompleteAdapter = new GooglePlacesAutocompleteAdapter(this, R.layout.delivery_autocomplete_row);
        notificationAddress.setAdapter(googlePlacesAutocompleteAdapter);
        // Picking a suggestion replaces the typed text with the place name and puts the cursor at
        // its end. It requests the postal code for the place id into addressCP, then sets
        // isAutocomplete before rechecking the button and the underline.
        notificationAddress.setOnItemClickListener((parent, view, position, id) -> {
            notificationAddress.setText(((AutocompletePlace) parent.getItemAtPosition(position)).getName());
            notificationAddress.setSelection(notificationAddress.getText().length());
            fetchPostalCode(((AutocompletePlace) parent.getItemAtPosition(position)).getId(), addressCP);
            isAutocomplete = true;
            checkButtonEnabled();
            checkUnderlineColor(notificationAddress);
        });

        name.addTextChangedListener(new CustomTextWatcher(name));
        firstSurname.addTextChangedListener(new CustomTextWatcher(firstSurname));
        secondSurname.addTextChangedListener(new CustomTextWatcher(secondSurname));
        phone.addTextChangedListener(new CustomTextWatcher(phone));
        // The street field gets the autocomplete watcher type, unlike the other fields.
        notificationAddress.addTextChangedListener(new CustomTextWatcherAutocomplete(notificationAddress));
        addressNumber.addTextChangedListener(new CustomTextWatcher(addressNumber));
        addressFloor.addTextChangedListener(new CustomTextWatcher(addressFloor));
        addressCP.addTextChangedListener(new CustomTextWatcher(addressCP));
        addressComplement.addTextChangedListener(new CustomTextWatcher(addressComplement));
        save = findViewById(R.id.save);

        linkActionDone(addressComplement, save);
    }

    /**
     * Always passes at this level.
     */
    protected boolean verifyForm() {
        return true;
    }

    @Override
    public void onErrorResponse(@NonNull VolleyError error) {
        // Authorization failures show a dialog; other errors get the base class's handling.
        if (error instanceof AuthFailureError) {
            showForbiddenRequest();
        } else {
            super.onErrorResponse(error);
        }
    }

    /**
     * The dialog's only button finishes the activity, so an authorization failure closes the
     * screen.
     */
    void showForbiddenRequest() {
        new AlertDialog.Builder(this)
                .setMessage(LanguageLoader.getInstance().get(this, R.string.vr_error))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> finish())
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each value goes through Common.parseUserInfoIntoField before display. Only the name field
     * moves its cursor to the end of its text.
     */
    protected void populateUserData(@NonNull UserResponse userResponse) {

        name.setText(Common.parseUserInfoIntoField(userResponse.getUser().getFirstName()));
        name.setSelection(name.getText().length());

        firstSurname.setText(Common.parseUserInfoIntoField(userResponse.getUser().getFirstLastName()));

        secondSurname.setText(Common.parseUserInfoIntoField(userResponse.getUser().getSecondLastName()));

        phone.setText(Common.parseUserInfoIntoField(userResponse.getUser().getMobilePhone()));
    }

    /**
     * A prefilled address sets isAutocomplete to true, so a saved street counts as chosen even
     * though no suggestion was picked.
     */
    protected void populateUserAddress(@NonNull Address userAddress) {

        notificationAddress.setText(Common.parseUserInfoIntoField(userAddress.getLine()));
        addressNumber.setText(Common.parseUserInfoIntoField(userAddress.getStreetNumber()));
        addressFloor.setText(Common.parseUserInfoIntoField(userAddress.getFloor()));
        addressCP.setText(Common.parseUserInfoIntoField(userAddress.getPostalCode()));
        addressComplement.setText(Common.parseUserInfoIntoField(userAddress.getLine2()));
        isAutocomplete = true;
        checkUnderlineColor(notificationAddress);
    }

    @Override
    protected void checkButtonEnabled() {

        boolean enabled;
        // The flag is appended to the form results, so one false anywhere dims the button. For
        // example, with all form values true and isAutocomplete false, the list holds one false
        // and enabled is false.
        ArrayList<Boolean> formValues = getFormValues();
        formValues.add(isAutocomplete);

        enabled = !formValues.contains(false);

        enableButtonNext(enabled);
    }

    protected void enableButtonNext(boolean enable) {

        enableNextAction = enable;

        // Only the alpha changes, so taps still arrive and enableNextAction is what records the
        // real state.
        if (enable) {
            save.setAlpha(1.0F);
        } else {
            save.setAlpha(0.4F);
        }
    }

    /**
     * The checks go in order: failing form values are reported first, then a missing autocomplete
     * pick. If everything passes, no message is shown.
     */
    protected void showCauses() {

        if (getFormValues().contains(false)) {
            // A postal code that was started but has fewer than five characters
            if (addressCP.getText().toString().length() > 0 && addressCP.getText().toString().length() < 5) {
                showCPError();
                addressCP.requestFocus();
            } else {
                showEmptyField();
            }
        } else {
            if (!isAutocomplete) {
                showAutocomplete();
            }
        }
    }
}
