/*
 * Fills in the complete-profile form the way the test-drive schedule opens it, then saves and
 * checks both the screen and the account the backend stores. Each test makes a fresh account, with
 * an email made unique by System.nanoTime, so a legal address from an earlier run can't carry
 * over. The helpers type into fields, pick the birth date through the date dialog, and choose a
 * street from the Places suggestions, which fills the postal code. The tests then assert one of
 * three outcomes: the confirmation and next screen, the connection error while the backend is cut
 * off, or the validation dialog that blocks the save.
 */
package com.ixsavan.trive.presentation.activities.fullsignup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.models.connection.responses.success.user.UserResponse;
import com.ixsavan.trive.domain.models.general.places.AutocompletePlace;
import com.ixsavan.trive.domain.models.general.profile.address.Address;
import com.ixsavan.trive.presentation.activities.testdrives.TestDriveSpecialRequestsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;

/**
 * The form of "complete your profile" (J32) as the test-drive schedule opens it: saved with a
 * legal address picked from the suggestions, or refused with the reason.
 */
@RunWith(RobolectricTestRunner.class)
public class FullSignUpFormTest {

    /**
     * The form activity; one test replaces it by restarting with a changed intent.
     */
    private Activity form;

    @Before
    public void setUp() {
        AppDriver.backend();
        String email = "perfil" + System.nanoTime() + "@correo.es";
        AppDriver.createAccount(email, "secret123");
        AppDriver.signIn(email, "secret123");
        // What the schedule screen hands over: the user as GET USER gave it and the delivery address.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FullSignUpActivity.class);
        // The USER extra is the backend's /account reply parsed into UserResponse, which is what
        // the schedule passes.
        intent.putExtra("USER", new Gson().fromJson(AppDriver.apiGet("/account"), UserResponse.class));
        Address delivery = new Address();
        delivery.setLine("Gran Vía");
        intent.putExtra("TESTDRIVE_ADDRESS", delivery);
        intent.putExtra("MODEL_ID", 2);
        form = AppDriver.start(intent);
    }

    @Test
    public void savesTheProfileWithItsLegalAddressAndGoesOn() {
        fillPersonalData();
        // Picking Mayor fills in the postal code 28013 from the place details.
        pickStreet("Mayor");
        assertEquals("28013", text(R.id.address_cp));
        type(R.id.address_number, "5");
        type(R.id.address_floor, "3B");
        AppDriver.click(form, R.id.save);

        // After saving, the next screen is special requests, and the delivery address it carries
        // now holds the floor typed here.
        assertTrue(AppDriver.texts(form).contains(form.getString(R.string.profile_saved_correctly)));
        Intent next = shadowOf(form.getApplication()).getNextStartedActivity();
        assertEquals(TestDriveSpecialRequestsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3B", ((Address) next.getSerializableExtra("TESTDRIVE_ADDRESS")).getFloor());
        JsonObject account = AppDriver.apiGet("/account").getAsJsonObject();
        JsonObject user = account.getAsJsonObject("user");
        assertEquals("Lucía", user.get("name").getAsString());
        // The date picked as 05/03/1990 is stored as 1990-03-05.
        assertEquals("1990-03-05", user.get("birth_date").getAsString());
        assertEquals("male", user.get("sex").getAsString());
        JsonObject legal = account.getAsJsonObject("addresses").getAsJsonObject("legal_address");
        assertEquals("Calle Mayor, Madrid, España", legal.get("line").getAsString());
        assertEquals("28013", legal.get("postal_code").getAsString());
        assertEquals(2, legal.get("type_mask").getAsInt());
    }

    @Test
    public void failedSaveIsToldAndASaveWithoutDeliveryAddressGoesOn() {
        // Restarted from a copy of the first intent without TESTDRIVE_ADDRESS.
        Intent intent = new Intent(form.getIntent());
        intent.removeExtra("TESTDRIVE_ADDRESS");
        form = AppDriver.start(intent);
        fillPersonalData();
        pickStreet("Mayor");
        type(R.id.address_number, "5");
        type(R.id.address_floor, "3B");
        // With the backend cut off, the save shows the connection error and starts nothing; after
        // cutOff(null) the same form saves and goes on to special requests even without a delivery
        // address.
        AppDriver.cutOff("");
        AppDriver.click(form, R.id.save);
        assertTrue(AppDriver.texts(form).contains(form.getString(R.string.connection_error)));
        assertNull(shadowOf(form.getApplication()).getNextStartedActivity());

        AppDriver.cutOff(null);
        AppDriver.click(form, R.id.save);
        Intent next = shadowOf(form.getApplication()).getNextStartedActivity();
        assertEquals(TestDriveSpecialRequestsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusesShortPostcodeFreeStreetAndEmptyFieldsWithoutSending() {
        fillPersonalData();
        pickStreet("Mayor");
        type(R.id.address_number, "5");
        type(R.id.address_floor, "3B");

        // Refusals are checked in turn, each one fixing the previous cause: a 4-digit postcode, a
        // street typed instead of picked, then an empty phone.
        type(R.id.address_cp, "2801");
        assertRefused(R.string.validate_form_cp);
        type(R.id.address_cp, "28013");
        type(R.id.notification_address, "Calle Inventada");
        assertRefused(R.string.validate_form_autocomplete);
        pickStreet("Mayor");
        type(R.id.phone_number, "");
        assertRefused(R.string.validate_form_empty_fields);
        // None of the refused saves reached the backend, since legal_address is still JSON null.
        assertTrue(AppDriver.apiGet("/account").getAsJsonObject().getAsJsonObject("addresses").get("legal_address").isJsonNull());
    }

    private void assertRefused(int reason) {
        AppDriver.click(form, R.id.save);
        assertTrue(AppDriver.texts(form).contains(form.getString(reason)));
        // The dialog is dismissed so that the next refusal's dialog becomes the latest one.
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(form.getApplication()).getNextStartedActivity());
        assertFalse(form.isFinishing());
    }

    private void fillPersonalData() {
        type(R.id.name, "Lucía");
        type(R.id.surname, "Martín");
        type(R.id.second_surname, "Sanz");
        type(R.id.phone_number, "600123456");
        type(R.id.id_number, "12345678Z");
        AppDriver.click(form, R.id.male_layout);
        AppDriver.click(form, R.id.birthdate);
        // DatePickerDialog months start at zero, so updateDate(1990, 2, 5) is 5 March, shown as
        // 05/03/1990.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals("05/03/1990", text(R.id.birthdate));
    }

    /**
     * Types into the street field and taps the first suggestion the Places lookup gives, then
     * waits for the postal code that its details fill in. On a device the tap's own setText filters
     * in the background, so the place is read from the list still shown; Robolectric filters at
     * once, so that shown list is kept aside for the tap.
     */
    private void pickStreet(String typed) {
        AutoCompleteTextView street = form.findViewById(R.id.notification_address);
        street.requestFocus();
        street.setText(typed);
        AppDriver.settle();
        List<AutocompletePlace> shown = new ArrayList<>();
        // The items are copied while the adapter still holds the suggestions shown for the typed
        // text.
        for (int i = 0; i < street.getAdapter().getCount(); i++) {
            shown.add((AutocompletePlace) street.getAdapter().getItem(i));
        }
        // A throwaway ListView over that copy is handed to the listener, so position 0 resolves to
        // the first place shown.
        ListView list = new ListView(form);
        list.setAdapter(new ArrayAdapter<>(form, android.R.layout.simple_list_item_1, shown));
        street.getOnItemClickListener().onItemClick(list, null, 0, 0);
        // Waits at most 20 settles for the details to fill the postcode; if it never fills, the
        // loop just ends and later checks see an empty postcode.
        for (int i = 0; i < 20 && text(R.id.address_cp).isEmpty(); i++) {
            AppDriver.settle();
        }
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }
}
