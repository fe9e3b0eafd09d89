/*
 * Turns a User, plus optional password or address data, into form parameters for a profile update.
 * convertUserData collects the non-null user fields under "account[...]" keys.
 * makeEditUserPostRequest adds password changes on top of that map. makeEditUserAddressPostRequest
 * starts from the same map without passwords and merges in the address keys built by
 * EditAddressFactory.
 */
package com.ixsavan.trive.domain.models.connection.requests.profile.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.ixsavan.trive.domain.models.connection.requests.profile.address.EditAddressFactory;
import com.ixsavan.trive.domain.models.general.profile.user.User;

import java.util.Map;

public class EditUserFactory {

    private EditUserFactory() {
        //Do nothing
    }

    /**
     * Each null getter is skipped, so a User with only a first name and an email gives a map of
     * just two entries; absent fields are left out rather than sent as empty values.
     */
    @NonNull
    static Map<String, String> convertUserData(@NonNull User user){
        Map<String, String> postParams = new ArrayMap<>();

        if(user.getFirstName() != null) {
            postParams.put("account[name]", user.getFirstName());
        }
        if(user.getFirstLastName() != null) {
            postParams.put("account[first_surname]", user.getFirstLastName());
        }
        if(user.getSecondLastName() != null)  {
            postParams.put("account[second_surname]", user.getSecondLastName());
        }
        if(user.getBirthDate() != null)  {
            postParams.put("account[birth_date]", user.getBirthDate());
        }
        if(user.getSex() != null)   {
            postParams.put("account[sex]", user.getSex());
        }
        if(user.getIdNumber() != null)  {
            postParams.put("account[id_number]", user.getIdNumber());
        }
        if(user.getMobilePhone() != null)   {
            postParams.put("account[mobile_phone]", user.getMobilePhone());
        }
        if(user.getEmail() != null)  {
            postParams.put("account[email]", user.getEmail());
        }
        return postParams;
    }

    @NonNull
    public static Map<String, String> makeEditUserPostRequest(@NonNull User user, @Nullable String password, @Nullable String newPassword) {
        Map<String, String> postParams = convertUserData(user);
        // Each password key needs a non-null, non-empty value. An empty string is treated like
        // null, so a blank password input adds no key to the map.
        if(password != null && !password.isEmpty())  {
            postParams.put("account[old_password]", password);
        }
        if(newPassword != null && !newPassword.isEmpty())  {
            postParams.put("account[password]", newPassword);
        }
        return postParams;
    }

    @NonNull
    public static Map<String, String> makeEditUserAddressPostRequest(User user, String street, String number, String floor, String zip,
                                                                     String more, String type) {
        // Passing null for both passwords means this request never carries password keys. putAll
        // then adds the address keys, which use the separate "address[...]" prefix and so cannot
        // overwrite any "account[...]" entry.
        Map<String, String> postParams = makeEditUserPostRequest(user, null, null);
        postParams.putAll(EditAddressFactory.makeEditAddressPostRequest(street, number, floor, zip, more, type));
        return postParams;
    }
}
