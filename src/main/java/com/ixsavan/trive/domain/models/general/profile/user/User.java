package com.ixsavan.trive.domain.models.general.profile.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.connection.responses.success.user.UserResponse;
import com.ixsavan.trive.domain.models.general.profile.address.UserAddresses;

import java.io.Serializable;

/**
 * The account's personal data. The birth date comes from the server as "yyyy-MM-dd".
 */
public class User implements Serializable {

    private static final long serialVersionUID = 7526472295622770007L;

    @SerializedName("name")
    private String firstName;

    @SerializedName("first_surname")
    private String firstLastName;

    @SerializedName("second_surname")
    private String secondLastName;

    @SerializedName("birth_date")
    private String birthDate;

    /**
     * "male" or "female", or null when not given.
     */
    @SerializedName("sex")
    private String sex;

    @SerializedName("id_number")
    private String idNumber;

    @SerializedName("mobile_phone")
    private String mobilePhone;

    @SerializedName("email")
    private String email;

    /**
     * False for accounts made through a social login, which have no password of their own.
     */
    @SerializedName("validated_password")
    private boolean validatedPassword;

    /**
     * True when the account holds everything the full sign-up asks for: the personal data and
     * the legal address. Without it a test drive cannot be booked.
     */
    public static boolean hasFullLogin(UserResponse response) {
        if (response == null || response.getUser() == null || response.getAddresses() == null) {
            return false;
        }
        User user = response.getUser();
        return !TextUtils.isEmpty(user.firstName)
                && !TextUtils.isEmpty(user.firstLastName)
                && !TextUtils.isEmpty(user.secondLastName)
                && !TextUtils.isEmpty(user.birthDate)
                && !TextUtils.isEmpty(user.sex)
                && !TextUtils.isEmpty(user.idNumber)
                && !TextUtils.isEmpty(user.mobilePhone)
                && response.getAddresses().getLegalAddress() != null;
    }

    /**
     * True when the account has a legal or a delivery address.
     */
    public static boolean hasAddresses(UserResponse response) {
        UserAddresses addresses = response == null ? null : response.getAddresses();
        return addresses != null
                && (addresses.getLegalAddress() != null || addresses.getDeliveryAddress() != null);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstLastName() {
        return firstLastName;
    }

    public void setFirstLastName(String firstLastName) {
        this.firstLastName = firstLastName;
    }

    public String getSecondLastName() {
        return secondLastName;
    }

    public void setSecondLastName(String secondLastName) {
        this.secondLastName = secondLastName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isValidatedPassword() {
        return validatedPassword;
    }
}
