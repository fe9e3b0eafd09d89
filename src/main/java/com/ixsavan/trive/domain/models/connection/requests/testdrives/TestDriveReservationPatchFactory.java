/*
 * Builds the form parameters for patching a test-drive reservation. The note, date and from/to
 * values are top-level keys, and the address fields go under "account_address_attributes[...]"
 * keys.
 */
package com.ixsavan.trive.domain.models.connection.requests.testdrives;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class TestDriveReservationPatchFactory {

    private TestDriveReservationPatchFactory() {
        //Do nothing
    }

    @NonNull
    public static Map<String, String> makeTestDriveReservationPatchRequest(String comments, String date, int from, int to,
                                                                      String streetName, String streetNumber, String postalCode, String floor){
        Map<String, String> postParams = new ArrayMap<>();
        postParams.put("user_note", comments);
        postParams.put("date", date);
        // from and to are ints turned into strings, so 10 and 12 are sent as "10" and "12". Every
        // key in this map is put even when its String argument is null.
        postParams.put("from", String.valueOf(from));
        postParams.put("to", String.valueOf(to));
        postParams.put("account_address_attributes[line]", streetName);
        postParams.put("account_address_attributes[street_number]", streetNumber);
        postParams.put("account_address_attributes[postal_code]", postalCode);
        postParams.put("account_address_attributes[floor]", floor);
        return postParams;
    }
}
