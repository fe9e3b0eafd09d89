/*
 * Collects a user's full profile (names, birthdate, id number, phone, gender and address) as one
 * step of the test-drive booking flow. initActivity reads the user and the test-drive extras from
 * the intent, closing the screen when no "USER" extra is present, and pre-fills the fields from
 * that user. Gender taps, a picked birthdate and pre-filling all rerun checkButtonEnabled, which
 * turns the save button on from simple emptiness checks. Saving runs the stricter per-field checks
 * in getFormValues, sends the profile through PutUserConnection, and on success passes the
 * test-drive extras on to the special-requests screen.
 */
package com.ixsavan.trive.presentation.activities.fullsignup;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.framework.library.view.QEditText;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.profile.user.PutUserConnection;
import com.ixsavan.trive.domain.models.connection.requests.profile.user.EditUserFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.ReservationResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.user.UserResponse;
import com.ixsavan.trive.domain.models.general.profile.address.Address;
import com.ixsavan.trive.domain.models.general.profile.user.User;
import com.ixsavan.trive.domain.models.general.testdrives.TimeSlot;
import com.ixsavan.trive.domain.models.general.testdrives.TimeSlotGap;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.activities.FormAbstractActivity;
import com.ixsavan.trive.presentation.helpers.InputHelper;
import com.ixsavan.trive.presentation.navigation.FlowController;
import com.ixsavan.trive.presentation.views.DatePickerFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class FullSignUpActivity extends FullSignUpAbstractActivity {

    LinearLayout maleLayout, femaleLayout;
    QTextView maleText, femaleText;
    View maleLine, femaleLine;
    /**
     * Empty means no gender chosen yet, and both getFormValues and checkButtonEnabled count empty
     * as failing, so the form can't be sent until selectMale or selectFemale stores "male" or
     * "female", the exact strings sent as the user's sex.
     */
    @NonNull String selectedGender = "";
    QEditText idNumber;
    QEditText birthdate;
    /**
     * Built once per instance and reused by every date picker shown.
     */
    @NonNull DatePickerDialog.OnDateSetListener onDateSetListener = createOnDateSetListener( myCalendar -> updateBirthdate(myCalendar));

    /**
     * This and the test-drive fields below are only carried through this screen: they are read
     * from the intent in initActivity and put back, under the same keys, into the bundle built in
     * successEdit.
     */
    @Nullable ReservationResponse testDriveReservation;
    private Address testDriveAddress;
    private TimeSlotGap timeSlotGap;

    /**
     * Stays 0 when the intent has no "MODEL_ID", since getInt falls back to 0.
     */
    int modelId;
    TimeSlot selectedItem;
    int selectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_sign_up);

        initActivity();
    }

    @Override
    protected void initActivity() {
        super.initActivity();

        initViews();

        Intent intent = getIntent();
        // Only "USER" is required; any of the other extras may be missing and then stay null or
        // keep their current value.
        if(intent != null && intent.getExtras() != null && intent.hasExtra("USER")){
            UserResponse userResponse = (UserResponse) intent.getExtras().getSerializable("USER");
            testDriveReservation = (ReservationResponse) intent.getExtras().getSerializable("TESTDRIVE_RESERVATION");
            testDriveAddress = (Address) intent.getExtras().getSerializable("TESTDRIVE_ADDRESS");
            timeSlotGap = (TimeSlotGap) intent.getExtras().getSerializable("TESTDRIVE_TIME");

            modelId = intent.getExtras().getInt("MODEL_ID");
            selectedItem = (TimeSlot) intent.getExtras().getSerializable("SELECTED_TIME_SLOT");
            // Passing the field itself as the fallback keeps its current value, 0 on a new
            // instance, when the extra is absent.
            selectedFragment = intent.getExtras().getInt("SELECTED_TIME_FRAGMENT",selectedFragment);

            // A "USER" key holding null leaves every field empty and skips populateViews, so
            // checkButtonEnabled never runs here and the save button keeps its initial state.
            if(userResponse != null){
                populateViews(userResponse);
            }

        }else{
            finish();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        maleLine = findViewById(R.id.male_line);
        femaleLine = findViewById(R.id.female_line);
        maleText = findViewById(R.id.male);
        femaleText = findViewById(R.id.female);
        maleLayout = findViewById(R.id.male_layout);
        femaleLayout = findViewById(R.id.female_layout);
        idNumber = findViewById(R.id.id_number);
        birthdate = findViewById(R.id.birthdate);

        idNumber.addTextChangedListener(new FormAbstractActivity.CustomTextWatcher(idNumber));
        birthdate.addTextChangedListener(new FormAbstractActivity.CustomTextWatcher(birthdate));

        maleLayout.setOnClickListener(v -> selectMale());

        femaleLayout.setOnClickListener(v -> selectFemale());

        birthdate.setOnClickListener(v -> showDatePicker());

        save.setOnClickListener( v -> saveData());

        linkActionDone(addressComplement,save);

    }

    private void selectMale(){
        selectedGender = "male";
        updateSelectedGender();
        checkButtonEnabled();
    }

    private void selectFemale(){
        selectedGender = "female";
        updateSelectedGender();
        checkButtonEnabled();
    }

    /**
     * Called only from selectMale and selectFemale, so reaching the else branch means female. The
     * chosen option is drawn at full opacity, while the other is dimmed to 0.2 for its line and
     * 0.4 for its text.
     */
    private void updateSelectedGender(){
        if("male".equals(selectedGender)){
            maleLine.setAlpha(1f);
            maleText.setAlpha(1f);
            femaleLine.setAlpha(0.2f);
            femaleText.setAlpha(0.4f);
        }else{
            femaleLine.setAlpha(1f);
            femaleText.setAlpha(1f);
            maleLine.setAlpha(0.2f);
            maleText.setAlpha(0.4f);
        }
    }

    @Override
    protected boolean verifyForm() {
        return !(getFormValues().contains(false));

    }

    /*
     *
     *   PROFILE CONNECTION
     *
     * */
    void saveData(){
        InputHelper.hideSoftKeyboard(this);

            // Both the field checks and the inherited isAutocomplete flag must hold; if either
            // fails, no request is made and showCauses runs instead.
            if(verifyForm() && isAutocomplete){
                saveEditProfile();
            }else{
                showCauses();
            }
    }


    void saveEditProfile(){

        // When the inherited enableNextAction flag is off, the method returns without building the
        // user or sending anything.
        if(enableNextAction) {
            User user = new User();
            user.setFirstName(name.getText().toString());
            user.setFirstLastName(firstSurname.getText().toString());
            user.setSecondLastName(secondSurname.getText().toString());
            // The birthdate goes out exactly as the field shows it, which is dd/MM/yyyy when set
            // from the date picker.
            user.setBirthDate(birthdate.getText().toString());
            user.setSex(selectedGender);
            user.setIdNumber(idNumber.getText().toString());
            user.setMobilePhone(phone.getText().toString());

            Map<String, String> profileParams = EditUserFactory.makeEditUserAddressPostRequest(user, notificationAddress.getText().toString(),
                    addressNumber.getText().toString(), addressFloor.getText().toString(),
                    addressCP.getText().toString(), addressComplement.getText().toString(), "2");

            // A response is handled by successEdit and a failure by onErrorResponse; no fields are
            // cleared or changed either way.
            new PutUserConnection(this, true, profileParams,
                    response -> successEdit(response),
                    error -> onErrorResponse(error)).request();
        }

    }

    void successEdit( @Nullable UserResponse response){
        // A null response shows no message and leaves the user on this screen.
        if(response != null) {
            Toast.makeText(this, R.string.profile_saved_correctly, Toast.LENGTH_SHORT).show();
            Bundle b = new Bundle();
            b.putSerializable("TESTDRIVE_RESERVATION", testDriveReservation);

            // Expects the response to hold a legal address. When testDriveAddress came in through
            // the intent, the floor saved on the server replaces the one received before the
            // address is passed on.
            if (testDriveAddress != null) {
                testDriveAddress.setFloor(response.getAddresses().getLegalAddress().getFloor());
            }
            b.putSerializable("TESTDRIVE_ADDRESS", testDriveAddress);
            b.putSerializable("TESTDRIVE_TIME", timeSlotGap);
            b.putInt("MODEL_ID", modelId);
            b.putSerializable("SELECTED_TIME_SLOT",selectedItem);
            b.putInt("SELECTED_TIME_FRAGMENT",selectedFragment);

            FlowController.startActivity(this, FlowController.Activities.TESTDRIVE_SPECIALREQUESTS, true, b, false, null);
        }
    }

    /*
     *
     *
     *   TOOLBAR / NAVIGATION
     *
     *
     * */

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home button does what onBackPressed does: it asks Application to close the
        // test-drive address and schedule screens, then finishes this one, so going back doesn't
        // return to earlier booking steps.
        boolean handled;
        if(item.getItemId() == android.R.id.home){
            ((Application) getApplication()).finishTestDriveAddressActivity();
            ((Application) getApplication()).finishTestDriveScheduleActivity();
            finish();
            handled = true;
        }else{
            handled = super.onOptionsItemSelected(item);
        }

        return  handled;
    }

    @Override
    public void onBackPressed() {
        ((Application) getApplication()).finishTestDriveAddressActivity();
        ((Application) getApplication()).finishTestDriveScheduleActivity();
        finish();
    }

    /*

    BIRTHDATE

     */

    private void showDatePicker() {
        // Each tap creates a new fragment, but every one gets the same onDateSetListener, so each
        // picked date ends up in updateBirthdate.
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setOnDateSetListener(onDateSetListener);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Writes the selected date into the birthdate field.
     * @param myCalendar the selected date
     */
    void updateBirthdate(Calendar myCalendar){

        String myFormat = "dd/MM/yyyy";

        // For example, a calendar set to 5 March 1990 becomes "05/03/1990". Locale.US keeps the
        // digits in ASCII whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        birthdate.setText(sdf.format(myCalendar.getTime()));


        checkButtonEnabled();
    }

    /**
     * Set all the fields data.
     */

    void populateViews( @NonNull UserResponse user){
        // With no user inside the response, nothing is filled, but checkButtonEnabled still runs
        // at the end and disables the button for the empty form.
        if(user.getUser() != null) {
            populateUserData(user);

            // The stored birthdate goes through parseUserInfoIntoField and then parseServerDate
            // before it is shown.
            birthdate.setText(Common.parseServerDate(Common.parseUserInfoIntoField(user.getUser().getBirthDate())));
            idNumber.setText(Common.parseUserInfoIntoField(user.getUser().getIdNumber()));

            // A sex other than "male" or "female" matches neither branch and leaves selectedGender
            // empty, so the user must tap a gender before saving.
            if(user.getUser().getSex() != null ) {
                if (user.getUser().getSex().equals("male")) {
                    selectMale();
                }
                if (user.getUser().getSex().equals("female")) {
                    selectFemale();
                }
            }
            if(user.getAddresses() != null && user.getAddresses().getLegalAddress() != null) {
                Address address = user.getAddresses().getLegalAddress();
                // The address fields are filled only from the legal address; a missing one leaves
                // them empty.
                populateUserAddress(address);
            }
        }
        checkButtonEnabled();
    }

    /**
     * Get the result of the validation of each field
     * @return Array with the result.
     */
    @Override
    @NonNull
    protected ArrayList<Boolean> getFormValues(){
        ArrayList<Boolean> formValues = new ArrayList<>();

        // These checks use verifyField and verifyCPField, so a field can be non-empty yet still
        // fail here; only the gender entry is a plain emptiness check.
        formValues.add(verifyField(addressFloor));
        formValues.add(verifyField(addressNumber));
        formValues.add(verifyCPField(addressCP));
        formValues.add(verifyField(notificationAddress));
        formValues.add(verifyField(phone));
        formValues.add(verifyField(idNumber));
        formValues.add(verifyField(birthdate));
        formValues.add( verifyField(secondSurname));
        formValues.add(verifyField(firstSurname));
        formValues.add(verifyField(name));
        formValues.add(!selectedGender.isEmpty());

        return formValues;
    }

    /**
     * Check if all the fields are filled in to enable the button
     */
    @Override
    protected void checkButtonEnabled() {
        // These are only emptiness tests over the same eleven inputs getFormValues covers, so the
        // button can be enabled while verifyForm still fails and saveData falls back to
        // showCauses.
        ArrayList<Boolean> checks = new ArrayList<>();

        checks.add(!name.getText().toString().isEmpty());
        checks.add( !firstSurname.getText().toString().isEmpty());
        checks.add(!secondSurname.getText().toString().isEmpty());
        checks.add( !birthdate.getText().toString().isEmpty());
        checks.add( !idNumber.getText().toString().isEmpty());
        checks.add( !phone.getText().toString().isEmpty());
        checks.add(!notificationAddress.getText().toString().isEmpty());
        checks.add( !addressNumber.getText().toString().isEmpty());
        checks.add( !addressFloor.getText().toString().isEmpty());
        checks.add(!addressCP.getText().toString().isEmpty());
        checks.add(!selectedGender.isEmpty());

        // For example, with ten filled fields and no gender chosen, the list holds one false and
        // the button stays disabled.
        enableButtonNext(!checks.contains(false));

    }
}
