/*
 * Builds the form parameters for editing an address, putting each argument under an "address[...]"
 * key in a new ArrayMap. EditUserFactory merges this map into its own user edit request.
 */
package com.ixsavan.trive.domain.models.connection.requests.profile.address;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class EditAddressFactory {

    private EditAddressFactory() {
        //Do nothing
    }

    @NonNull
    public static Map<String, String> makeEditAddressPostRequest(String street, String number, String floor, String zip,
                                                                 String more, @Nullable String type) {
        Map<String, String> postParams = new ArrayMap<>();
        postParams.put("address[line]", street);
        postParams.put("address[street_number]", number);
        postParams.put("address[floor]", floor);
        postParams.put("address[postal_code]", zip);
        postParams.put("address[line2]", more);
        // The type key is left out when type is null. The other five keys are put every time, even
        // when their values are null.
        if(type != null) {
            postParams.put("address[type_mask]", type);
        }

        return postParams;
    }

}
