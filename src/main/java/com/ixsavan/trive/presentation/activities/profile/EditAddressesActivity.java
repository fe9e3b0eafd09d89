/*
 * Lets the user edit a delivery and a legal address, each made of street, number, floor, postal
 * code and an optional complement. onCreate binds the views and fetches the user. The response
 * shows and fills only the sections the user already has, then attaches text watchers. The street
 * fields offer place suggestions, and a street counts as valid only if it came from the loaded
 * data or a picked suggestion. Saving validates both sections, posts each present address as its
 * own request, and counts open posts in pendingRequests; the screen closes with a toast once that
 * count reaches zero.
 */
package com.ixsavan.trive.presentation.activities.profile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QEditText;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.profile.address.EditDeliveryAddressConnection;
import com.ixsavan.trive.data.connections.profile.address.EditLegalAddressConnection;
import com.ixsavan.trive.data.connections.profile.user.GetUserConnection;
import com.ixsavan.trive.domain.models.connection.requests.profile.address.EditAddressFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.user.UserResponse;
import com.ixsavan.trive.domain.models.general.places.AutocompletePlace;
import com.ixsavan.trive.domain.models.general.profile.address.Address;
import com.ixsavan.trive.presentation.adapters.GooglePlacesAutocompleteAdapter;
import com.ixsavan.trive.presentation.helpers.InputHelper;

import java.util.Map;

public class EditAddressesActivity extends EditInfoAbstractActivity {

    /**
     * Set only by populateDelivery and populateLegal from the loaded user; a false flag skips that
     * section's validation and upload.
     */
    boolean hasDeliveryAddress, hasLegalAddress;

    // Delivery Address
    AutoCompleteTextView address11;
    QEditText address12;
    QEditText address13;
    QEditText address14;
    QEditText address15;

    // Legal Address
    AutoCompleteTextView address21;
    QEditText address22;
    QEditText address23;
    QEditText address24;
    QEditText address25;

    // Addresses errors
    QTextView errorAddress11;
    QTextView errorAddress12;
    QTextView errorAddress13;
    QTextView errorAddress14;
    QTextView errorAddress15;
    QTextView errorAddress21;
    QTextView errorAddress22;
    QTextView errorAddress23;
    QTextView errorAddress24;
    QTextView errorAddress25;
    QTextView address11Title;
    QTextView address12Title;
    QTextView address13Title;
    QTextView address14Title;
    QTextView address15Title;
    QTextView address22Title;
    QTextView address23Title;
    QTextView address24Title;
    QTextView address25Title;
    QTextView address21Title;
    LinearLayout legalLayout, deliveryLayout;
    int pendingRequests; // Number of save requests still pending
    /**
     * True while the delivery street holds loaded text or a picked suggestion; any edit of the
     * street clears it, and validateDeliveryAddress then counts an extra error.
     */
    private boolean deliveryIsAutocomplete;
    private boolean legalIsAutocomplete;

    /**
     * Marks a field as touched with a blue underline and a fully opaque blue title. A null
     * argument is left alone, so either part can be styled on its own.
     */
    void setBlueColor(@Nullable EditText field, @Nullable QTextView fieldTitle) {
        if (field != null) {
            field.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_coolblue);
        }
        if (fieldTitle != null) {
            fieldTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.cool_blue, null));
            fieldTitle.setAlpha(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_addresses);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.settings_addresses);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        // Reset before any save can run, so onResponse() counts down from exactly what saveEdit
        // adds.
        pendingRequests = 0;

        initViews();
        // Must follow initViews, because the response handler writes into the bound fields and
        // attaches watchers to them.
        requestAddresses();
    }

    private void requestAddresses() {
        final boolean loading = true;
        // The untyped result is cast to UserResponse; failures go to the inherited
        // onErrorResponse.
        new GetUserConnection(this, loading,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        EditAddressesActivity.this.onResponse((UserResponse) response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        EditAddressesActivity.this.onErrorResponse(error);
                    }
                })
                .request();
    }

    /**
     * Hides the delivery section when the user has none. Otherwise it fills all five fields and
     * marks the street as autocompleted, since a stored street counts as already chosen.
     */
    void populateDelivery(@NonNull UserResponse userResponse) {
        if (userResponse.getAddresses().getDeliveryAddress() == null) {
            deliveryLayout.setVisibility(View.GONE);
            hasDeliveryAddress = false;
        } else {
            deliveryLayout.setVisibility(View.VISIBLE);

            Address address = userResponse.getAddresses().getDeliveryAddress();

            address11.setText(address.getLine());
            address12.setText(address.getStreetNumber());
            address13.setText(address.getFloor());
            address14.setText(address.getPostalCode());
            address15.setText(address.getLine2());

            hasDeliveryAddress = true;
            deliveryIsAutocomplete = true;
        }
    }

    void populateLegal(@NonNull UserResponse userResponse) {
        if (userResponse.getAddresses().getLegalAddress() == null) {
            legalLayout.setVisibility(View.GONE);
            hasLegalAddress = false;
        } else {
            legalLayout.setVisibility(View.VISIBLE);

            Address address = userResponse.getAddresses().getLegalAddress();
            // Unlike populateDelivery, each setter runs only for a non-null value, so a missing
            // part leaves the field's current text in place.
            if (address.getLine() != null) address21.setText(address.getLine());
            if (address.getStreetNumber() != null) address22.setText(address.getStreetNumber());
            if (address.getFloor() != null) address23.setText(address.getFloor());
            if (address.getPostalCode() != null) address24.setText(address.getPostalCode());
            if (address.getLine2() != null) address25.setText(address.getLine2());

            hasLegalAddress = true;
            legalIsAutocomplete = true;
        }
    }

    /**
     * Runs once the user has loaded. When getAddresses() is null, neither section is filled and
     * both has-flags stay false, so saveEdit then validates and sends nothing.
     */
    void onResponse(@NonNull UserResponse userResponse) {
        if (userResponse.getAddresses() != null) {
            populateDelivery(userResponse);
            populateLegal(userResponse);
        }

        // Watchers are attached only after the fields are filled. Attached earlier, the setText
        // calls above would have turned every title blue and cleared the autocomplete flags that
        // populate just set.
        address11.addTextChangedListener(new FormTextWatcher(address11, address11Title));
        // Any change to the street clears the flag, whether typed or done by setText. A suggestion
        // pick sets it back afterwards.
        address11.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                deliveryIsAutocomplete = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        address12.addTextChangedListener(new FormTextWatcher(address12, address12Title));
        address13.addTextChangedListener(new FormTextWatcher(address13, address13Title));
        address14.addTextChangedListener(new FormTextWatcher(address14, address14Title));
        address15.addTextChangedListener(new FormTextWatcher(address15, address15Title));

        address21.addTextChangedListener(new FormTextWatcher(address21, address21Title));
        // Same rule for the legal street: any change to it clears legalIsAutocomplete.
        address21.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                legalIsAutocomplete = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        address22.addTextChangedListener(new FormTextWatcher(address22, address22Title));
        address23.addTextChangedListener(new FormTextWatcher(address23, address23Title));
        address24.addTextChangedListener(new FormTextWatcher(address24, address24Title));
        address25.addTextChangedListener(new FormTextWatcher(address25, address25Title));
    }

    private void initViews() {
        legalLayout = findViewById(R.id.legal_layout);
        deliveryLayout = findViewById(R.id.delivery_layout);

        // Address 1 Errors
        errorAddress11 = findViewById(R.id.address1_error1_message);
        errorAddress12 = findViewById(R.id.address1_error2_message);
        errorAddress13 = findViewById(R.id.address1_error3_message);
        errorAddress14 = findViewById(R.id.address1_error4_message);
        errorAddress15 = findViewById(R.id.address1_error5_message);

        address11Title = findViewById(R.id.address11Title);
        address12Title = findViewById(R.id.address12Title);
        address13Title = findViewById(R.id.address13Title);
        address14Title = findViewById(R.id.address14Title);
        address15Title = findViewById(R.id.address15Title);

        address21Title = findViewById(R.id.address21Title);
        address22Title = findViewById(R.id.address22Title);
        address23Title = findViewById(R.id.address23Title);
        address24Title = findViewById(R.id.address24Title);
        address25Title = findViewById(R.id.address25Title);

        // Address 2 Errors
        errorAddress21 = findViewById(R.id.address2_error1_message);
        errorAddress22 = findViewById(R.id.address2_error2_message);
        errorAddress23 = findViewById(R.id.address2_error3_message);
        errorAddress24 = findViewById(R.id.address2_error4_message);
        errorAddress25 = findViewById(R.id.address2_error5_message);

        // Address 1
        address11 = findViewById(R.id.address1_street);
        address12 = findViewById(R.id.address1_number);
        address13 = findViewById(R.id.address1_floor);
        address14 = findViewById(R.id.address1_cp);
        address15 = findViewById(R.id.address1_street_complement);

        // Address 2
        address21 = findViewById(R.id.address2_street);
        address22 = findViewById(R.id.address2_number);
        address23 = findViewById(R.id.address2_floor);
        address24 = findViewById(R.id.address2_cp);
        address25 = findViewById(R.id.address2_street_complement);

        // Hints
        address11.setHint(LanguageLoader.getInstance().get(this, R.string.address_street));
        // One typeface is loaded from assets once and shared by both street fields.
        Typeface tf = Typeface.createFromAsset(getAssets(), "CircularBook.otf");
        address11.setTypeface(tf);
        address11.setAdapter(new GooglePlacesAutocompleteAdapter(this, R.layout.delivery_autocomplete_row));
        // On a pick, the name is written first, which fires the watcher and clears
        // deliveryIsAutocomplete. The flag is set to true only afterwards, so this order must
        // stay. The cursor then moves to the end, and the place id goes to fetchPostalCode
        // together with the delivery postal-code field.
        address11.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                address11.setText(((AutocompletePlace) parent.getItemAtPosition(position)).getName());
                address11.setSelection(address11.getText().length());
                fetchPostalCode(((AutocompletePlace) parent.getItemAtPosition(position)).getId(), address14);
                deliveryIsAutocomplete = true;
            }
        });

        address21.setHint(LanguageLoader.getInstance().get(this, R.string.address_street));
        address21.setTypeface(tf);
        address21.setAdapter(new GooglePlacesAutocompleteAdapter(this, R.layout.delivery_autocomplete_row));
        // Legal counterpart of the listener above. It passes the legal postal-code field
        // address24, and again sets the flag last.
        address21.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                address21.setText(((AutocompletePlace) parent.getItemAtPosition(position)).getName());
                address21.setSelection(address21.getText().length());
                fetchPostalCode(((AutocompletePlace) parent.getItemAtPosition(position)).getId(), address24);
                legalIsAutocomplete = true;
            }
        });
    }

    /**
     * Returns how many required delivery fields are empty, plus one when the street was not picked
     * from the suggestions; the complement field is optional. Every failing field requests focus,
     * so the last failing one keeps it. For example, an empty number and floor give 2, with focus
     * on floor.
     */
    int validateDeliveryAddress() {
        int errors = 0;

        if (hasDeliveryAddress) {
            // Address 1
            if (address11.getText().toString().isEmpty()) {
                errorAddress11.setText(LanguageLoader.getInstance().get(this, R.string.error_empty_address));
                address11.requestFocus();
                errors++;
            }
            if (address12.getText().toString().isEmpty()) {
                errorAddress12.setText(LanguageLoader.getInstance().get(this, R.string.error_empty_address));
                address12.requestFocus();
                errors++;
            }
            if (address13.getText().toString().isEmpty()) {
                errorAddress13.setText(LanguageLoader.getInstance().get(this, R.string.error_empty_address));
                address13.requestFocus();
                errors++;
            }
            if (address14.getText().toString().isEmpty()) {
                errorAddress14.setText(LanguageLoader.getInstance().get(this, R.string.error_empty_address));
                address14.requestFocus();
                errors++;
            }
            // This adds to an empty-street error rather than replacing it, and its message
            // overwrites that one. For example, clearing a loaded street gives 2 errors, and the
            // street shows the not-autocomplete message.
            if (!deliveryIsAutocomplete) {
                errors++;
                errorAddress11.setText(LanguageLoader.getInstance().get(this, R.string.error_not_autocomplete));
                address11.requestFocus();
            }
        }

        return errors;
    }

    /**
     * Applies the same rules as validateDeliveryAddress to the legal fields: four required fields
     * plus the suggestion check, with the complement optional. Focus ends on the last failing
     * field. Returns 0 when the user has no legal address.
     */
    int validateLegalAddress() {
        int errors = 0;

        if (hasLegalAddress) {
            // Address 2
            if (address21.getText().toString().isEmpty()) {
                errorAddress21.setText(LanguageLoader.getInstance().get(this, R.string.error_empty_address));
                address21.requestFocus();
                errors++;
            }
            if (address22.getText().toString().isEmpty()) {
                errorAddress22.setText(LanguageLoader.getInstance().get(this, R.string.error_empty_address));
                address22.requestFocus();
                errors++;
            }
            if (address23.getText().toString().isEmpty()) {
                errorAddress23.setText(LanguageLoader.getInstance().get(this, R.string.error_empty_address));
                address23.requestFocus();
                errors++;
            }
            if (address24.getText().toString().isEmpty()) {
                errorAddress24.setText(LanguageLoader.getInstance().get(this, R.string.error_empty_address));
                address24.requestFocus();
                errors++;
            }

            if (!legalIsAutocomplete) {
                errors++;
                errorAddress21.setText(LanguageLoader.getInstance().get(this, R.string.error_not_autocomplete));
                address21.requestFocus();
            }
        }
        return errors;
    }

    @Override
    protected void saveEdit() {

        InputHelper.hideSoftKeyboard(this);

        int errorCount = 0;

        // Both sections are always validated, so errors in both appear at once; only the sum
        // decides whether anything is sent.
        errorCount += validateDeliveryAddress();
        errorCount += validateLegalAddress();

        if (errorCount <= 0) {
            // Restarts the count, which a failed request of an earlier save left above zero.
            pendingRequests = 0;
            // Each increment comes before its request is sent, so the count already includes a
            // request when its reply is handled. For example, with both addresses the count is 2;
            // the first success leaves 1, and the second reaches 0 and finishes.
            if (hasDeliveryAddress) {
                pendingRequests++;
                sendDeliveryAddressToServer();
            }
            if (hasLegalAddress) {
                pendingRequests++;
                sendLegalAddressToServer();
            }
        }
    }

    private void sendDeliveryAddressToServer() {
        // Builds the form from the five delivery fields exactly as typed, without trimming; the
        // last factory argument is passed as null.
        Map<String, String> params = EditAddressFactory.makeEditAddressPostRequest(
                address11.getText().toString(),
                address12.getText().toString(),
                address13.getText().toString(),
                address14.getText().toString(),
                address15.getText().toString(),
                null);

        final boolean loading = true;
        // Re-checks the flag, so a call without a delivery address sends nothing.
        if (hasDeliveryAddress) {
            new EditDeliveryAddressConnection(this, loading, params,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            EditAddressesActivity.this.onResponse();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            EditAddressesActivity.this.onErrorResponse(error);
                        }
                    })
                    .request();
        }
    }

    private void sendLegalAddressToServer() {

        // Builds the same form layout from the legal fields and sends it through
        // EditLegalAddressConnection.
        Map<String, String> params = EditAddressFactory.makeEditAddressPostRequest(
                address21.getText().toString(),
                address22.getText().toString(),
                address23.getText().toString(),
                address24.getText().toString(),
                address25.getText().toString(),
                null);

        final boolean loading = true;
        if (hasLegalAddress) {
            new EditLegalAddressConnection(this, loading, params,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            EditAddressesActivity.this.onResponse();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            EditAddressesActivity.this.onErrorResponse(error);
                        }
                    })
                    .request();
        }
    }

    /**
     * Called once per successful save request, and reports success only when the last open request
     * answers. A failed request goes to onErrorResponse instead and never decrements, so the
     * screen stays open.
     */
    void onResponse() {
        pendingRequests--;
        if (pendingRequests == 0) {
            successEdit();
        }
    }

    /**
     * Shows the saved toast and closes the screen; it is reached only through onResponse() when
     * the count hits zero.
     */
    void successEdit() {
        Toast.makeText(this, R.string.profile_saved_correctly, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Shared by all ten fields: any text change styles its field and title through setBlueColor,
     * and the other callbacks do nothing.
     */
    protected class FormTextWatcher implements TextWatcher {

        EditText field;
        QTextView fieldTitle;

        public FormTextWatcher(EditText field, QTextView fieldTitle) {
            this.field = field;
            this.fieldTitle = fieldTitle;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EditAddressesActivity.this.setBlueColor(field, fieldTitle);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
