/*
 * Tests the addresses editor on a new account whose address is first written straight to the
 * backend. A type mask sent with that address chooses which of the delivery and legal sections the
 * editor shows. One test picks a street from the Places suggestions, which fills its postal code,
 * and then saves both addresses after a first attempt fails with its request cut off. The other
 * test checks that an unpicked street and an empty number block saving, while a legal-only account
 * saves at once. pickStreet drives the autocomplete by hand and waits for the asynchronous
 * results, and putAccount writes the account with an authorized form PUT; typing and saving reuse
 * the helpers from EditProfileActivityTest.
 */
package com.ixsavan.trive.presentation.activities.profile;

import static com.ixsavan.trive.presentation.activities.profile.EditProfileActivityTest.save;
import static com.ixsavan.trive.presentation.activities.profile.EditProfileActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.drawer.ProfileActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import start.AppDriver;

/**
 * Editing the delivery and legal addresses (J47): streets picked from the Places suggestions with
 * their postal code, both saved, and the checks before sending, on new accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAddressesActivityTest {

    /**
     * Bits of the address type mask sent to the backend; combining them as DELIVERY | LEGAL gives
     * 3, which makes the editor show both sections.
     */
    private static final int DELIVERY = 1;
    private static final int LEGAL = 2;

    @Before
    public void setUp() {
        AppDriver.backend();
    }

    @Test
    public void bothAddressesSaveWithAPickedStreet() {
        Activity edit = addressesFor(DELIVERY | LEGAL);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.delivery_layout).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.legal_layout).getVisibility());

        pickStreet(edit, R.id.address1_street, R.id.address1_cp, "serrano");
        assertEquals("28001", AppDriver.text(edit, R.id.address1_cp));
        type(edit, R.id.address2_floor, "4º C");
        // The save request for address 1 is cut off first, so the screen must stay open; passing
        // null to cutOff before the second save lets it go through.
        AppDriver.cutOff("/account/addresses/1");
        save(edit);
        assertFalse(edit.isFinishing());
        AppDriver.cutOff(null);
        save(edit);

        assertTrue(AppDriver.texts(edit).contains("Cambios guardados"));
        assertTrue(edit.isFinishing());
        JsonObject addresses = AppDriver.apiGet("/account").getAsJsonObject().getAsJsonObject("addresses");
        // The delivery line keeps the picked suggestion's full text rather than what was typed,
        // and its postal code 28001 comes from the pick.
        assertEquals("Calle de Serrano, Madrid, España",
                addresses.getAsJsonObject("delivery_address").get("line").getAsString());
        assertEquals("28001", addresses.getAsJsonObject("delivery_address").get("postal_code").getAsString());
        // The floor typed in the second section is stored on the legal address.
        assertEquals("4º C", addresses.getAsJsonObject("legal_address").get("floor").getAsString());
    }

    @Test
    public void streetsMustBePickedAndFieldsFilled() {
        Activity delivery = addressesFor(DELIVERY);
        assertEquals(View.GONE, delivery.findViewById(R.id.legal_layout).getVisibility());
        // A street typed but never picked from the suggestions fails the first check, and an empty
        // number fails the required check; the stored line stays Calle Mayor, as written by
        // putAccount.
        type(delivery, R.id.address1_street, "Calle inventada");
        type(delivery, R.id.address1_number, "");
        save(delivery);
        assertEquals("Elige la calle de la lista de sugerencias", AppDriver.text(delivery, R.id.address1_error1_message));
        assertEquals("Este campo es obligatorio", AppDriver.text(delivery, R.id.address1_error2_message));
        assertFalse(delivery.isFinishing());
        assertEquals("Calle Mayor", AppDriver.apiGet("/account").getAsJsonObject().getAsJsonObject("addresses")
                .getAsJsonObject("delivery_address").get("line").getAsString());

        Activity legal = addressesFor(LEGAL);
        assertEquals(View.GONE, legal.findViewById(R.id.delivery_layout).getVisibility());
        // A legal-only account saves without any edits, because its fields are already filled from
        // the PUT, and the screen closes.
        save(legal);
        assertTrue(legal.isFinishing());
    }

    /** A new account with the given addresses, then profile, settings and its addresses entry. */
    private static Activity addressesFor(int mask) {
        // Each call signs up its own account with an email made unique by the clock, then writes
        // the masked address to it.
        Activity home = ProfileActivityTest.signUp("direcciones" + System.nanoTime() + "@trive.es");
        // The body is form-encoded with the brackets percent-encoded, giving fields such as
        // address[line]=Calle Mayor and address[postal_code]=28013, followed by the type mask.
        putAccount("address%5Bline%5D=Calle+Mayor&address%5Bstreet_number%5D=5&address%5Bfloor%5D=2"
                + "&address%5Bpostal_code%5D=28013&address%5Btype_mask%5D=" + mask);
        Activity settings = ProfileActivityTest.settingsFrom(ProfileActivityTest.profileFrom(home));
        AppDriver.click(settings, R.id.addresses);
        Activity edit = AppDriver.next();
        assertEquals(EditAddressesActivity.class, edit.getClass());
        return edit;
    }

    /**
     * Types into the street field and, once the suggestions are in, picks the first the way the
     * drop-down list does (Robolectric draws no drop-down), then waits for its postal code.
     */
    private static void pickStreet(Activity edit, int id, int postalCodeId, String typed) {
        AutoCompleteTextView street = edit.findViewById(id);
        street.requestFocus();
        street.setText(typed);
        // Suggestions arrive asynchronously, so this settles until the adapter holds at least one,
        // stopping after 20 rounds either way.
        for (int i = 0; i < 20 && street.getAdapter().getCount() == 0; i++) {
            AppDriver.settle();
        }
        // A ListView built here over the field's own adapter takes the place of the drop-down, so
        // the item listener receives an AdapterView holding the same suggestions and picks
        // position 0.
        ListView suggestions = new ListView(edit);
        suggestions.setAdapter(street.getAdapter());
        street.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        TextView postalCode = edit.findViewById(postalCodeId);
        // Settles up to 20 times until the postal code text differs from its value before the
        // pick, which marks the lookup for the picked street as done.
        String before = postalCode.getText().toString();
        for (int i = 0; i < 20 && before.equals(postalCode.getText().toString()); i++) {
            AppDriver.settle();
        }
    }

    /** PUTs this form body to the signed-in user's account on the backend. */
    private static void putAccount(String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    System.getProperty("trive.api.url") + "/account").openConnection();
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Authorization",
                    "Token api_key=YOUR_API_KEY, access_token=" + UserStorage.getUserToken());
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails the calling test, and an IOException is rethrown
            // unchecked so it fails the test as well.
            assertEquals(200, connection.getResponseCode());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
