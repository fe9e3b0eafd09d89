/*
 * Collects the address for a test drive of one model, checks its postal code against a downloaded
 * list, and then either moves on to scheduling or hands the address back to the caller. onCreate
 * reads the extras first, wires the views, and then either prefills from a passed address or asks
 * the server for the user's delivery address. In normal mode it also starts a reservation request,
 * and the response is carried forward in the bundle. Each onResume downloads the allowed postal
 * codes again. A failed request of any kind closes the screen.
 */
package com.ixsavan.trive.presentation.activities.testdrives;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QEditText;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.profile.user.GetUserConnection;
import com.ixsavan.trive.data.connections.testdrives.PostalCodesConnection;
import com.ixsavan.trive.data.connections.testdrives.TestDriveReservationConnection;
import com.ixsavan.trive.domain.models.connection.requests.testdrives.TestDriveReservationFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.PostalCodesResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.ReservationResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.user.UserResponse;
import com.ixsavan.trive.domain.models.general.places.AutocompletePlace;
import com.ixsavan.trive.domain.models.general.profile.address.Address;
import com.ixsavan.trive.presentation.activities.FormAbstractActivity;
import com.ixsavan.trive.presentation.adapters.GooglePlacesAutocompleteAdapter;
import com.ixsavan.trive.presentation.navigation.FlowController;

import java.util.ArrayList;
import java.util.Map;

/**
 * Form screen with two modes chosen by shouldReturnValue: the booking flow, or editing an address
 * that is returned as the activity result.
 */
public class TestDriveAddressActivity extends FormAbstractActivity {

    /**
     * Views
     */
    LinearLayout titleLayout;
    /**
     * Suggestions come from GooglePlacesAutocompleteAdapter. Picking one sets isAutocomplete and
     * fills postCode from the chosen place.
     */
    AutoCompleteTextView addressName;
    QTextView next;
    QEditText number;
    QEditText postCode;
    LinearLayout numberLayout;
    /**
     * Made visible while the form is incomplete and hidden once checkButtonEnabled passes; it is
     * how this screen shows the disabled state.
     */
    View disabledFilter;

    /**
     * Data
     */
    int masterId;
    /**
     * Set from the TESTDRIVE_ADDRESS extra or from the user's delivery address and used only for
     * prefilling, because verifyPostalCodes builds a new Address.
     */
    @Nullable
    private Address testDriveAddress;
    /**
     * Filled asynchronously by startTestDriveReservation; it stays null in return mode and is put
     * into the bundle as it stands.
     */
    ReservationResponse reservationResponse;
    /**
     * Taken only from the FLOOR extra and copied unchanged into the built Address; null when the
     * extra is absent.
     */
    String floor;
    /**
     * Empty until the first download, so until then verifyPostalCodes rejects every code; each
     * successful response replaces the whole list.
     */
    @NonNull
    private ArrayList<String> postalCodes = new ArrayList<>();

    /**
     * Mirrors the last setButtonEnabled call; only the keyboard Done action checks it, while a tap
     * on Next always runs verifyPostalCodes.
     */
    boolean enableNextAction = false;
    /**
     * True only when SHOULD_RETURN_VALUE is present and true. It skips the reservation request and
     * returns the result instead of navigating.
     */
    boolean shouldReturnValue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and up the layout extends behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_test_drive_address);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            getSupportActionBar().setTitle("");
        }
        // Must run before initViews and populateViewsInitially, because both read
        // shouldReturnValue and testDriveAddress.
        getIntentExtras();
        // Starts false so the button stays off until an address is picked from the suggestions or
        // prefilled.
        isAutocomplete = false;
        initViews();
        populateViewsInitially();
        // Only the booking flow needs a reservation; the button is forced off until the fields
        // pass checkButtonEnabled.
        if(!shouldReturnValue) {
            startTestDriveReservation();
            setButtonEnabled(false);
        }
        ((Application) getApplication()).setTestDriveAddressActivity(this);
    }

    private void getIntentExtras() {
        final Bundle extras = getIntent().getExtras();
        if (null != extras && extras.containsKey("FLOOR")) {
            floor = extras.getString("FLOOR");
        }
        // MODEL_ID is required: without it the screen is closed and masterId keeps its default of
        // 0.
        if (null != extras && extras.containsKey("MODEL_ID")) {
            masterId = extras.getInt("MODEL_ID");
        } else {
            finish();
        }
        if(null != extras && extras.containsKey("TESTDRIVE_ADDRESS")){
            testDriveAddress = (Address) extras.getSerializable("TESTDRIVE_ADDRESS");
        }
        // All three conditions must hold, so a missing extra or a false value both mean booking
        // mode.
        shouldReturnValue = (null != extras && extras.containsKey("SHOULD_RETURN_VALUE") && extras.getBoolean("SHOULD_RETURN_VALUE"));
    }

    private void populateViewsInitially(){
        // A passed address counts as an earlier autocomplete choice, so isAutocomplete is set and
        // each field's underline is refreshed.
        if(shouldReturnValue && null != testDriveAddress){
            addressName.setText(testDriveAddress.getLine());
            isAutocomplete = true;
            checkUnderlineColor(addressName);
            number.setText(testDriveAddress.getStreetNumber());
            checkUnderlineColor(number);
            postCode.setText(testDriveAddress.getPostalCode());
            checkUnderlineColor(postCode);
            checkButtonEnabled();
        }else {
            // Fetches the user's address when both name and number are empty, or when the postcode
            // alone is empty; for example, a filled name with an empty postcode still triggers it.
            if ((addressName.getText().toString().isEmpty() && number.getText().toString().isEmpty()) ||
                    postCode.getText().toString().isEmpty()) {
                requestAddresses();
            }
        }
    }

    /**
     * Methods requesting booking
     */
    private void startTestDriveReservation() {
        // The request parameters depend only on masterId.
        final Map<String, String> params = TestDriveReservationFactory.makeTestDriveReservationRequest(masterId);

        // The method reference picks the onResponse overload that takes a ReservationResponse.
        final TestDriveReservationConnection connection = new TestDriveReservationConnection(this, true,
                params, this::onResponse, this::onErrorResponse);
        connection.request();
    }

    @Override
    public void onErrorResponse(@NonNull final VolleyError error) {
        super.onErrorResponse(error);
        finish();
    }

    void onResponse(final ReservationResponse reservationResponse) {
        this.reservationResponse = reservationResponse;
    }

    /**
     * Methods requesting address
     */
    private void requestAddresses() {
        // The user profile answer goes to the UserResponse overload below.
        final GetUserConnection getUserConnection = new GetUserConnection(this, true, this::onResponse, this::onErrorResponse);
        getUserConnection.request();
    }

    void onResponse(@NonNull final UserResponse userResponse) {
        // Does nothing without a delivery address; otherwise it overwrites all three fields,
        // including anything typed while the request was pending.
        if(null != userResponse.getAddresses() && null != userResponse.getAddresses().getDeliveryAddress()) {
            testDriveAddress = userResponse.getAddresses().getDeliveryAddress();
            addressName.setText(userResponse.getAddresses().getDeliveryAddress().getLine());
            isAutocomplete = true;
            checkUnderlineColor(addressName);
            number.setText(userResponse.getAddresses().getDeliveryAddress().getStreetNumber());
            checkUnderlineColor(number);
            postCode.setText(userResponse.getAddresses().getDeliveryAddress().getPostalCode());
            checkUnderlineColor(postCode);
            checkButtonEnabled();
        }
    }

    void initViews(){
        addressName = findViewById(R.id.user);
        titleLayout = findViewById(R.id.title_layout);
        disabledFilter = findViewById(R.id.disabled_filter);
        next = findViewById(R.id.next);
        number = findViewById(R.id.number);
        postCode = findViewById(R.id.cp);
        numberLayout = findViewById(R.id.number_layout);

        // All listener and adapter wiring happens inside this check.
        if (null!=addressName){
            addressName.setHint(LanguageLoader.getInstance().get(this, R.string.delivery_hint));
            final Typeface tfm = Typeface.createFromAsset(getAssets(), "CircularBook.otf");
            addressName.setTypeface(tfm);

            setOnFocusChangeListeners();
            setOnTextChangeListeners();
            addressName.setAdapter(new GooglePlacesAutocompleteAdapter(this, R.layout.delivery_autocomplete_row));
            // Places the cursor after the chosen name and looks up the postal code by place id
            // before re-evaluating the button.
            addressName.setOnItemClickListener((parent, view, position, id) -> {
                addressName.setText(((AutocompletePlace) parent.getItemAtPosition(position)).getName());
                addressName.setSelection(addressName.getText().length());
                fetchPostalCode(((AutocompletePlace) parent.getItemAtPosition(position)).getId(), postCode);
                isAutocomplete = true;
                checkButtonEnabled();
            });
            next.setOnClickListener(view -> verifyPostalCodes());
            // Done is consumed even while the form is disabled, so nothing else handles that key;
            // Next is clicked only when enableNextAction is true.
            postCode.setOnEditorActionListener((view, actionId, event) -> {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(enableNextAction) {
                        next.performClick();
                    }
                    handled = true;
                }
                return handled;
            });
            checkButtonEnabled();
            linkActionDone(postCode, next);

        }
    }

    private void verifyPostalCodes(){
        // Needs every field check to pass and an autocomplete choice; the postcode must then be in
        // the list, so a valid five-digit code typed before the download finishes still gets the
        // wrong-postcode dialog.
        if(!getFormValues().contains(false) && isAutocomplete){
            if(postalCodes.contains(postCode.getText().toString())){
                final Address address = new Address();
                address.setLine(addressName.getText().toString());
                address.setStreetNumber(number.getText().toString());
                address.setPostalCode(postCode.getText().toString());
                address.setFloor(floor);

                Bundle b = new Bundle();
                // The same bundle serves both modes: it becomes the extras of TESTDRIVE_SCHEDULE, or the
                // result data sent back with RESULT_OK.
                b.putSerializable("TESTDRIVE_RESERVATION", reservationResponse);
                b.putSerializable("TESTDRIVE_ADDRESS", address);
                b.putInt("MODEL_ID", masterId);

                // In booking mode the screen stays open under scheduling; in return mode it
                // finishes with RESULT_OK.
                if(!shouldReturnValue) {
                    FlowController.startActivity(this, FlowController.Activities.TESTDRIVE_SCHEDULE, false, b, false, null);
                }else{
                    Intent data = new Intent();
                    data.putExtras(b);
                    setResult(RESULT_OK,data);
                    finish();
                }
            }else{
                showWrongPostalCode();
            }
        }else{
            showCauses();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list is downloaded again after returning from scheduling.
        downloadPostalCodes();
    }

    private void downloadPostalCodes(){
        final PostalCodesConnection connection = new PostalCodesConnection(this,
                true, this::onResponse, this::onErrorResponse);
        connection.request();
    }

    void onResponse(@Nullable final PostalCodesResponse response) {
        if (null!=response && null != response.getCodes()) {
            // A null response or null codes keeps the previous list.
            postalCodes = (ArrayList) response.getCodes();
        }
    }

    private void showWrongPostalCode(){
        // Informational only: the positive button just dismisses and the form keeps its values.
        final AlertDialog.Builder builder = new AlertDialog.Builder(TestDriveAddressActivity.this);
        builder.setMessage(LanguageLoader.getInstance().get(this,R.string.wrong_cp_testdrive))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    // Dismiss
                }).show();
    }

    private void setOnTextChangeListeners() {
        // The address field gets the autocomplete-aware watcher; number and postcode share the
        // generic one.
        addressName.addTextChangedListener(new CustomTextWatcherAutocomplete(addressName));
        number.addTextChangedListener(new CustomTextWatcher(number));
        postCode.addTextChangedListener(new CustomTextWatcher(postCode));
    }

    @Override
    protected void checkButtonEnabled() {
        // All four conditions are ANDed: autocomplete chosen, number and name non-empty, and
        // postcode exactly 5 characters. For example, a chosen place with "12" and a postcode
        // "2800" gives false, while "28001" gives true.
        boolean enable = true;
        if ((!isAutocomplete)) {
            enable = false;
        }
        if((number.getText().toString().length()>0)) {
            enable &= true;
        }
        else{
            enable &= false;
        }

        if((addressName.getText().toString().length()>0)) {
            enable &= true;
        }
        else{
            enable &= false;
        }
        if((postCode.getText().toString().length()==5)) {
            enable &= true;
        }
        else{
            enable &= false;
        }
        setButtonEnabled(enable);
    }

    void setButtonEnabled(boolean enable){
        // Stored so the IME Done handler can check it without recomputing.
        enableNextAction = enable;

        if (enable) {
            disabledFilter.setVisibility(View.GONE);
        } else {
            disabledFilter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void resizeLayout(boolean hasFocus) {
        // The title is shown only when the field lost focus and none of the three fields holds
        // focus.
        if (!hasFocus && !addressName.hasFocus() && !number.hasFocus() && !postCode.hasFocus()) {
            titleLayout.setVisibility(View.VISIBLE);
        }else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    void setOnFocusChangeListeners() {
        // All three fields feed the same handler, which leads to resizeLayout.
        addressName.setOnFocusChangeListener((view, hasFocus) -> genericOnFocusChangeListener(view,hasFocus));
        number.setOnFocusChangeListener((view, hasFocus) -> genericOnFocusChangeListener(view,hasFocus));
        postCode.setOnFocusChangeListener((view, hasFocus) -> genericOnFocusChangeListener(view,hasFocus));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int id = item.getItemId();
        // The close icon finishes without setResult, so in return mode the caller receives
        // RESULT_CANCELED.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showCauses(){
        // Only the first matching cause is shown, in the order postcode length, empty fields,
        // missing autocomplete choice.
        if(postCode.getText().toString().length()!= 5){
            verifyCPField(postCode);
            showCPError();
        }
        else if(getFormValues().contains(false)){
            showEmptyField();
        }
        else if(!isAutocomplete){
            showAutocomplete();
        }
    }

    @Override
    @NonNull
    protected ArrayList<Boolean> getFormValues(){
        // The order is postcode, number, address; callers only test contains(false), so the order
        // does not change their outcome.
        ArrayList<Boolean> formValues=new ArrayList<>();
        formValues.add(verifyCPField(postCode));
        formValues.add(verifyField(number));
        formValues.add(verifyField(addressName));

        return formValues;
    }
}
